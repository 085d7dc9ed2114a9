/*
 * Shows a promo screen: it inflates the layout, hands the list to a new PromoHelper and themes the
 * text view. While the fragment is shown, the banner ad is hidden through the event bus, and
 * onDetach makes it visible again. View references are dropped in onDestroyView, so they are only
 * valid between onCreateView and that call.
 */
package com.jaldalia.lib_wiz.frag.fg_promo;

import app.core.EventBus;
import app.core.ThemeHelper;
import app.core.UiEvent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import promo.PromoHelper;
import resources.IdRes;
import resources.LayoutIds;

/**
 * Promo fragment
 *
 */
public class fg_promo extends Fragment {

    //vars
    private View rootView;
    ListView listView;
    public PromoHelper promoHelper;
    TextView promoText;

    //#######################################################################
    //# event bus

    @Override
    public void onDestroyView() {

        // Clears the list and helper when the view is torn down; both are created again in
        // onCreateView for any new view.
        listView = null;

        promoHelper = null;

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Posts VISIBLE for ad_visi__set, the counterpart of the GONE that onCreateView posts to
        // make the banner invisible.
        super.onDetach();

        //banner ad
        EventBus.post(UiEvent.ad_visi__set,
                View.VISIBLE);
    }

    //#######################################################################
    //# fragment

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(LayoutIds.fg_promo, container, false);
        listView = rootView.findViewById(IdRes.promo_list);

        promoText = rootView.findViewById(IdRes.promo_text);

        // A fresh helper is made for each created view and bound to this fragment and its list.
        promoHelper = new PromoHelper();
        promoHelper.attach(this, listView);

        setupPromo();
        applyTheme();

        //banner invisible
        EventBus.post(UiEvent.ad_visi__set,
                View.GONE);

        return rootView;
    }

    public void setupPromo() {

    }

    /**
     * Theme colors are read once, when the view is created, so a later theme change shows only
     * after the view is rebuilt.
     */
    public void applyTheme() {
        promoText.setBackground(ThemeHelper.getBgGradient());
        promoText.setTextColor(ThemeHelper.textColor);
    }

}
