/*
 * Builds one MainFragment page per menu entry, passing the entry's name and type as arguments, and
 * supplies tab titles from the same names.
 */
package com.qualeza.allpowerful.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.qualeza.allpowerful.fragment.MainFragment;
import com.qualeza.allpowerful.model.MenuTypeModel;

import java.util.ArrayList;
import java.util.List;

public class MainTabFragmentAdapter extends FragmentPagerAdapter {
    private List<String> names = new ArrayList<>();
    private List<MenuTypeModel> menuTypeModels;


    public MainTabFragmentAdapter(FragmentManager fm) {
        super(fm);
    }


    /**
     * Keeps the list itself for types and copies its names, so names and types share indexes; a
     * null list throws in the loop.
     */
    public void setList(List<MenuTypeModel> list) {
        this.menuTypeModels = list;
        if (names != null) {
            names.clear();
        } else {
            names = new ArrayList<>();
        }
        for (MenuTypeModel model : list) {
            names.add(model.name);
        }
        notifyDataSetChanged();
    }


    @Override
    public Fragment getItem(int i) {
        if (names.size() == 0)
            return null;
        // A new fragment with arguments is built per call, so each page reads its name and type
        // from getArguments.
        MainFragment fragment = new MainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", names.get(i));
        if (menuTypeModels != null) {
            bundle.putString("type", menuTypeModels.get(i).type);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return names.size();
    }



    @Override
    public CharSequence getPageTitle(int position) {
        // A title longer than 15 characters keeps the first 15 plus "...", so a 20-character name
        // becomes 18 characters; a null name becomes empty.
        String title=names.get(position);
        if(title==null){
            title="";
        }else if(title.length()>15){
            title=title.substring(0,15)+"...";
        }

        return title;
    }
}
