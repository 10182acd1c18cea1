/*
 * Hosts the two hide-blocks panes inside the drawer layout. A LinearLayout with a control frame
 * and a preview frame of equal weight is placed in content_frame and oriented by whether the
 * device is a tablet. Fragments are added only on first creation; after recreation the fragment
 * manager brings them back. currentType reports the screen as SETTINGS.
 */
package com.torvibex.dictionary;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torvibex.ChildDrawerActivity;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.DrawerHost;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;

/**
 * Hide-blocks settings: the control pane (tap blocks to hide or show them) beside the preview pane
 * on tablets, above it on phones.
 */
public class SettingsHideBlocksActivity extends ChildDrawerActivity implements DrawerHost {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When super.onCreate has already started finishing the activity, no layout or fragments
        // are built.
        if (isFinishing())
            return;
        View contentView = getLayoutInflater().inflate(R.layout.mdrawer_layout, null);
        LinearLayout panes = new LinearLayout(this);
        panes.setOrientation(ScreenLayoutUtils.isTablet() ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        FrameLayout control = new FrameLayout(this);
        control.setId(R.id.words_fragment);
        FrameLayout preview = new FrameLayout(this);
        preview.setId(R.id.translation_fragment);
        // A size of 0 with weight 1 splits the free space evenly between the panes; the loop below
        // then fills the other axis.
        panes.addView(control, new LinearLayout.LayoutParams(0, 0, 1.0f));
        panes.addView(preview, new LinearLayout.LayoutParams(0, 0, 1.0f));
        for (int i = 0; i < panes.getChildCount(); i++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) panes.getChildAt(i).getLayoutParams();
            // On a tablet the row is horizontal, so each pane gets full height and half the width;
            // on a phone each pane gets full width and half the height.
            if (ScreenLayoutUtils.isTablet()) {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
        ((ViewGroup) contentView.findViewById(R.id.content_frame)).addView(panes,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(contentView);
        // The preview is added first, so the control pane finds it when it starts.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.translation_fragment, new SettingsHideBlocksPreviewFragment())
                    .add(R.id.words_fragment, new SettingsHideBlocksControlFragment())
                    .commit();
        }
        // Runs after setContentView with the inflated root, so the drawer views are already in
        // place.
        onChildDrawerSetup(contentView);
    }

    @Override
    public final AnalyticsEvent currentType() {
        return AnalyticsEvent.SETTINGS;
    }
}
