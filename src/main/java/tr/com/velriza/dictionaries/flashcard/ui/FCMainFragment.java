/*
 * Shows the flashcard menu as a list and forwards each tapped entry, as a MenuEvent, to the host
 * activity through ContentType.onMenuEvent. The view is built in onCreateView, then filled and
 * branded in onViewCreated. It switches to an empty-state message when there are no cards, either
 * at creation or later when the activity calls showEmptyState.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ThemeChooser;
import tr.com.velriza.dictionaries.flashcard.ui.adapter.FlashcardMenuAdapter;

public class FCMainFragment extends Fragment implements ListView.OnItemClickListener {

    // ------------------------------------------------------ FIELDS

    private FlashcardMenuAdapter adapter;
    private ListView listView;
    private View rootView;

    private ContentType callbacks;
    private TextView emptyText;

    // ------------------------------------------------------ OVERRIDES

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host is cast to ContentType below, so any other host activity fails fast here.
        if (!(getActivity() instanceof ContentType)) {
            throw new IllegalArgumentException("Parent activity of " + getClass().getCanonicalName() + " must implements " + ContentType.class.getCanonicalName());
        }
        callbacks = (ContentType) getActivity();

        // Inflated without a parent; the framework attaches the returned view.
        rootView = inflater.inflate(R.layout.mflashcard_main_view, null);
        emptyText = (TextView) rootView.findViewById(R.id.tv_on_all_cards_delete_complete);
        // Until onViewCreated decides, the label shows the brand's downloading text.
        emptyText.setText(BrandConfig.getInstance().downloadingLabel(getActivity()));

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        // The adapter maps the list position to its menu event.
        final MenuEvent event = adapter.getMenuItem(i);
        callbacks.onMenuEvent(event);

        // This cast needs the host to be FCMainActivity, which is more than the ContentType check
        // in onCreateView ensures.
        if (Build.VERSION.SDK_INT > 11) {
            ((FCMainActivity) getActivity()).refreshSettingsFragment();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Backgrounds are applied again each time the fragment starts, as well as once in
        // onViewCreated.
        applyBranding();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.list);
        adapter = new FlashcardMenuAdapter(getActivity());

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // With no cards at all, the brand's empty message replaces the menu list.
        if (LaunchApplication.getInstance().getEngineController().getFlashcard(false).getCards().isEmpty()) {
            showEmptyState();
        }
        else {
            emptyText.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
        }

        applyBranding();
    }

    // ------------------------------------------------------ PUBLIC

    public final void showEmptyState() {
        // Needs the view to exist, since emptyText and listView are only set in onCreateView and
        // onViewCreated.
        emptyText.setText(BrandConfig.getInstance().createEmptyFlashcardsMessage(getActivity()));
        emptyText.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
    }

    public final void setShowDisabledCards(boolean showDisabled) {
        // The notify makes the list redraw with the new filter.
        adapter.setEnabled(showDisabled);
        adapter.notifyDataSetChanged();
    }

    // ------------------------------------------------------ PRIVATE

    private void applyBranding() {
        final ThemeChooser engineHolder = BrandConfig.getInstance().getEngineHolder();
        // Without a theme holder, the default backgrounds stay.
        if (engineHolder != null) {
            engineHolder
                    .applyBackground(true, rootView)
                    .applyBackground(true, listView);
        }
    }
}
