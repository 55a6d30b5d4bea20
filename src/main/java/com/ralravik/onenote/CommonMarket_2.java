package com.ralravik.onenote;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralravik.onenote.adapters.CommonGroupRecyclerAdapter;
import com.startapp.android.publish.nativead.NativeAdDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * The market: native ads listed as cards. No ad is loaded anywhere in the app, so the list is
 * empty and the screen says so.
 */
public class CommonMarket_2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_common_market);

        List<NativeAdDetails> ads = new ArrayList<>();
        RecyclerView list = (RecyclerView) findViewById(R.id.market_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new CommonGroupRecyclerAdapter(this, ads));
        findViewById(R.id.market_empty).setVisibility(ads.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
