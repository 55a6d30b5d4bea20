package com.ralravik.onenote;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralravik.onenote.adapters.CommonGroupRecyclerAdapter;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.nativead.NativeAdDetails;
import com.startapp.android.publish.nativead.NativeAdPreferences;
import com.startapp.android.publish.nativead.StartAppNativeAd;

import java.util.ArrayList;

/**
 * The market: the native ads that the ad SDK gives, listed as cards. When it gives none, the
 * screen says so.
 */
public class CommonMarket extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_common_market);

        final CommonGroupRecyclerAdapter adapter = new CommonGroupRecyclerAdapter(this, new ArrayList<NativeAdDetails>());
        RecyclerView list = (RecyclerView) findViewById(R.id.market_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        final StartAppNativeAd nativeAd = new StartAppNativeAd(this);
        nativeAd.loadAd(new NativeAdPreferences().setAdsNumber(10), new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                adapter.swap(nativeAd.getNativeAds());
                findViewById(R.id.market_empty).setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                findViewById(R.id.market_empty).setVisibility(View.VISIBLE);
            }
        });
    }
}
