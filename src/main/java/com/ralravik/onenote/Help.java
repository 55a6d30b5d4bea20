/*
 * Shows the app's help screen. onCreate inflates the help layout, makes its toolbar the action
 * bar, wires the floating button to open the Feedback screen and fills a TextView with styled help
 * text parsed from one long HTML string. The activity keeps no fields of its own, and each screen
 * it opens is started with a new explicit Intent carrying no extras. show_appIntro is a separate
 * public entry point that opens the MyIntro screen.
 */
package com.ralravik.onenote;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.example.swipelayout.app.SwipeBackActivity;

public class Help extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below. Without it the lookups return
        // null, and the later setOnClickListener and setText calls would throw a
        // NullPointerException.
        setContentView(R.layout.activity_help);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Hands the toolbar found in the layout to the support library so that it serves as this
        // activity's action bar.
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // Each tap starts Feedback with a new explicit Intent built from Help.this, because a bare
        // this inside the anonymous listener would refer to the listener, not the activity.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Help.this, Feedback.class));
            }
        });
        // The help text is written into this view once, on creation, and is not changed anywhere
        // else in this class.
        TextView help_show = (TextView) Help.this.findViewById(R.id.help_show);

        // Html.fromHtml treats the "\n" characters and runs of spaces as ordinary whitespace, so
        // visible line breaks come only from the <br /> tags. For example, the bold "Easy to Use"
        // heading is followed by two <br /> tags, which puts one blank line before the next
        // sentence. The bold and italic tags become styled spans in the TextView. The trailing
        // address stays plain text because it is not wrapped in a link tag.
        help_show.setText(Html.fromHtml("<b>Easy to Use</b><br /><br />\n" +
                "        All function in OneNote Are easy to use."
                + "\n\n" +
                "<br />" +
                "        <br /><br /><b>Note</b>\n" +
                "\n" +
                "        Jotting is the main reason for creating OneNote. Brain cannot just keep/remember everything doing or seeing around.\n" +
                "        Therefore will needs a brain supporter, OneNote is not just a brain supporter but also a forever memory... i.e it is a permanent memory.\n" +
                "        <br /><b>Note</b> can only be created under a notegroup. Read NoteGroup.\n" +
                "<br /><br /><br />" +
                "        <br /><b>NoteGroup</b><br />\n" +
                "\n" +
                "        This is like an holder that holds related note together. Example, NoteGroup of 'Quote' can contain quote from different people.\n" +
                "        To use this, Create NoteGroup under chosen Category(Todo, e.t.c) and provides a name and summary(sub name or notegroup description).\n" +
                "        Once created, You will be asked to created a note inside.\n" +
                "        <br />\n" +
                "        NoteGroup can contains many <i>Note</i> as you what!\n" +
                "\n" +
                "<br /><br /><br /><br />" +
                "        <br /><b>Category</b><br />\n" +
                "        There are Common fixed Categories for you.\n" +
                "        for example. You can see different category which can contains different data, based on there name. e.g\n" +
                "        <br />\n" +
                "\n" +
                "<br /><br />" +
                "        <b>Note</b> Will serve as Jotter Holder, which can contain all your jotting data...<br />\n" +
                "        <b>Event</b> Will serve as Todo Holder, which can contain all your todo activities...<br />\n" +
                "        <b>Buy</b> Will serve as Shopping List Holder, which will makes your remember what to buy...<br />\n" +
                "        <b>Url</b> Will serve as Bookmark Holder, which can contain all your favorite bookmark...<br />\n" +
                "        <br />\n" +
                "\n" +
                "<br />" +
                "        All this Category Can be used interchangeably, And each will contains has many <i>NoteGroup</i> as you what!\n" +
                "<br /><br />" +
                "        <br /><b>Where to start from?</b>\n" +
                "\n" +
                "        To start with, create a NoteGroup with the plus sign in any chosen category i.e NOTE, EVENT, BUY..."
                + "\n" +
                "        then you will be moved to a Note List Room where you can add/view/delete or share note...\n" +
                "\n" +
                "<br /><br />\n" +
                "        <br /><b>InfoBox</b><br />\n" +
                "\n" +
                "        InfoBox contains list to interesting channel you can easily subscribe to. Subscribing to this channel allows you\n" +
                "        to received any update or latest post from the website. This update will be saved to you onenote until you choose to delete it.\n" +
                "        <br /><br />\n" +
                "\n" +
                "        Any Channel you subscribed to will be added to 'COMMON GROUP',  where you can easily check them at any time.CommonGroup in having other properties\n" +
                "        like OneNote normal noteGroup, i.e Note under can also be marked as favorite, delete, copy To or share with something else.\n" +
                "        Therefore, OneNote Provides some CommonGroup. Read Common Group For more...\n" +
                "\n" + "\n" +
                "<br /><br />" +
                "        <br /><b>InfoBox Channel</b><br />\n" +
                "\n" +
                "        InfoBox Channel can serve has means to communicate with ones favorite website rss feed(i.e website update).\n" +
                "        it collect information from the the website and alert all OneNote user that subscribed to your website channel,\n" +
                "        and it provides a way for them to send the channel owner message (both Feedback or Ask question)" + "\n\n" +
                "<br /><br />" +
                "        <br /><b>Common Group</b><br />\n" +
                "\n" +
                "        This contains list of added channel... i.e those channel you added from InfoBox. OneNote has been added with some common NoteGroup,\n" +
                "        Example of which are News, Quote and so on... Any non-interesting channel can easily be deleted in the NoteGroup option.\n" + "\n" +
                "<br /><br />\n" +
                "        <br />" +
                "For more help, See http://app.example/help"));
    }

    /**
     * Opens the MyIntro screen. The View parameter is unused; it is there because Android requires
     * a click handler named in a layout's onClick attribute to be public, return void and take one
     * View.
     */
    public void show_appIntro(View v){startActivity(new Intent(this,MyIntro.class));}

}
