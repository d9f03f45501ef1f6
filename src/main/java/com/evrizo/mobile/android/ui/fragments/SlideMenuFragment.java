/*
 * Builds a vertical list of SlideMenuItem rows from the models that SlideMenu supplies, keeps them
 * in menuItems, and marks the row whose id equals selectedItem. select, from SelectableFragment,
 * stores the chosen id, or -1, and reapplies the marking to every row. getMenuItem lets the host
 * activity look up a row by id. Each row gets this fragment as its callback.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.SlideMenu;
import com.evrizo.mobile.android.sonera.R;
import com.evrizo.mobile.android.ui.SlideMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's slide menu: one row per menu item.
 */
public class SlideMenuFragment extends Fragment implements SlideMenuItem.SlideMenuItemCallback, SelectableFragment {
    public interface Listener {
        void onMenuItemSelected(int itemId, Bundle extra);
    }

    public MobileConfig settings;
    /**
     * -1 selects no row, provided no menu item uses -1 as its id.
     */
    public int selectedItem = -1;
    /**
     * Empty until onCreateView runs, so getMenuItem returns null before then.
     */
    private final List<SlideMenuItem> menuItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settings = MobileConfig.getInstance();
        LinearLayout menu = new LinearLayout(getContext());
        menu.setOrientation(LinearLayout.VERTICAL);
        for (SlideMenu.MenuItemModel model : SlideMenu.getMenuItems(getContext())) {
            // Not attached yet: addView below adds the row once its id, model and callback are
            // set.
            SlideMenuItem item = (SlideMenuItem) inflater.inflate(R.layout.slide_menu_item, menu, false);
            item.setItemId(model.id);
            item.setMenuItemObject(model);
            item.setCallback(this);
            menuItems.add(item);
            menu.addView(item);
        }
        // Applies the selection already held in selectedItem to the new rows.
        updateSelection();
        return menu;
    }

    public SlideMenuItem getMenuItem(int itemId) {
        for (SlideMenuItem item : menuItems) {
            // Linear search; the first row with a matching id wins.
            if (item.getItemId() == itemId) {
                return item;
            }
        }
        return null;
    }

    /**
     * The selected row shows the selected background, the others the selector.
     */
    public void updateSelection() {
        for (SlideMenuItem item : menuItems) {
            // Every row is set, so the previously selected one is cleared in the same pass.
            item.setSelected(item.getItemId() == selectedItem);
        }
    }

    @Override
    public void select(SlideMenuItem item) {
        selectedItem = item == null ? -1 : item.getItemId();
        updateSelection();
    }
}
