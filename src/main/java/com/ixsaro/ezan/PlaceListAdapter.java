/*
 * Adapts a list of Place objects to a ListView, showing only each place's name in an inflated
 * place_item row. Rows are recycled through a ViewHolder kept as the view's tag, and the position
 * doubles as both item and id.
 */
package com.ixsaro.ezan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * This class manages every place item in listView in place add/select dialogs
 */

public class PlaceListAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes to the list appear after notifyDataSetChanged.
     */
    ArrayList<Place> placeList;
    LayoutInflater layoutInflater;

    public PlaceListAdapter(ArrayList<Place> placeList, LayoutInflater layoutInflater){
        this.placeList = placeList;
        this.layoutInflater = layoutInflater;
    }

    @Override
    public int getCount() {
        return placeList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Place; callers index placeList with it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated with no parent and its holder is stored as the tag, so recycled
        // rows skip findViewById.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.place_item, null);
            holder.placeName = convertView.findViewById(R.id.placeName);
            convertView.setTag(holder);

        }else {
            holder=(ViewHolder)convertView.getTag();
        }

        // A null entry leaves a recycled row showing its previous text.
        if(placeList.get(position) != null) {
            holder.placeName.setText(placeList.get(position).getPlaceName() + "");
        }

        return convertView;
    }

    class ViewHolder {
        TextView placeName;
    }
}
