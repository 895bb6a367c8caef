/*
 * Adapts a list of contact groups for an ExpandableListView. Each CalloContactModel becomes a
 * group row with a coloured initial tile, the name, and either its single number or a multi-number
 * label. Its MultipleContactInfo entries become child rows only when there are two or more. The
 * constructor copies the incoming list, and refreshList replaces the contents in place and
 * notifies observers so the list rebinds. Group binding also changes adapter-wide state
 * (colorIndex, curr_initial) on every call, and the Scrollable methods read the same list for
 * quick-scroll letters and positions.
 */
package com.garbeza.mobicom.Adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.garbeza.mobicom.Model.CalloContactModel;
import com.garbeza.mobicom.Model.MultipleContactInfo;
import com.garbeza.mobicom.QuickScrollBar.Scrollable;
import com.garbeza.mobicom.R;
import com.garbeza.mobicom.Utils.CallOBaseUtils;

import java.util.ArrayList;

public class CalloExpandableContactAdapter extends BaseExpandableListAdapter implements Scrollable, ExpandableListAdapter {

    private Context context;
    private ArrayList<CalloContactModel> contact_List;
    /**
     * Set in getGroupView to the upper-cased first character of the most recently bound name, so
     * it is shared across all group binds rather than kept per row.
     */
    private String curr_initial;
    private String prev_initial;
    String[] contactColors;
    /**
     * Next index into contactColors. It advances on every group bind and wraps to 0, so a tile's
     * colour follows the order views are bound, not the group's position.
     */
    private int colorIndex = 0;

    public CalloExpandableContactAdapter(Context context, ArrayList<CalloContactModel> contact_List) {
        this.context = context;
        // Copied into a new list so that refreshList's clear and addAll change only this adapter's
        // list, never the caller's.
        this.contact_List = new ArrayList<>(contact_List);
        // These colour strings are parsed with Color.parseColor when a group is bound.
        contactColors = context.getResources().getStringArray(R.array.letter_tile_colors);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {

        // The group position selects a contact and the child position indexes that contact's
        // number list, which getChildrenCount has sized.
        ArrayList<MultipleContactInfo> _list = contact_List.get(groupPosition).getList();
        return _list.get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Reuses the same list object and calls notifyDataSetChanged, so the attached
     * ExpandableListView requests fresh group and child views for the new contents.
     */
    public void refreshList(ArrayList<CalloContactModel> _list) {
        contact_List.clear();
        contact_List.addAll(_list);
        notifyDataSetChanged();
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final MultipleContactInfo contactInfo = (MultipleContactInfo) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.child_items, null);
        }

        TextView txtView = convertView
                .findViewById(R.id.phoneNoText);
        TextView txtViewType = convertView
                .findViewById(R.id.phoneNoType);

        txtView.setText(contactInfo.getNumber().trim());
        txtViewType.setText(contactInfo.getNumberType().trim());

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A contact with zero or one number reports no children, because that single number is
        // already shown on the group row. A contact with three numbers reports 3 and expands to
        // three child rows.
        ArrayList<MultipleContactInfo> _list = contact_List.get(groupPosition).getList();
        if (_list.size() > 1) {
            return _list.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.contact_List.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.contact_List.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        final CalloContactModel _model = (CalloContactModel) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.group_items, null);
        }

        TextView textSeparator = convertView.findViewById(R.id.text_Separator);
        TextView contactName = convertView.findViewById(R.id.contactName);
        TextView contactTitleName = convertView.findViewById(R.id.titleContact);
        new CallOBaseUtils().setMagicCallTypeface("calibri", textSeparator);
        new CallOBaseUtils().setMagicCallTypeface("calibri", contactName);
        new CallOBaseUtils().setMagicCallTypeface("calibri", contactTitleName);

        // Wraps before use. With five colours, binds one to five use indexes 0 to 4, and the sixth
        // bind goes back to 0.
        if (colorIndex >= contactColors.length) {
            colorIndex = 0;
        }
        // The title view's background must be a GradientDrawable for this cast; its fill colour is
        // replaced on every bind.
        GradientDrawable bgShape = (GradientDrawable) contactTitleName.getBackground();
        bgShape.setColor(Color.parseColor(contactColors[colorIndex++]));

        // Stays "#" when the model or name is missing, or when the first character is a digit or
        // "+". For example, "anna" shows "A" while "7up" shows "#".
        String initial = "#";
        if (_model != null) {
            if (_model.getName() != null && !_model.getName().isEmpty()) {
                String ch = String.valueOf(_model.getName().charAt(0));
                if (!ch.isEmpty())
                    curr_initial = ch.toUpperCase();
                else
                    curr_initial = ch;
                if (!(curr_initial.matches("[0-9]+") || curr_initial.equalsIgnoreCase("+")))
                    initial = curr_initial;
            }
        }
        contactTitleName.setText(initial);

        TextView contactNo = convertView
                .findViewById(R.id.contactNo);

        // Cleared first because convertView may be a recycled row that still shows another
        // contact's number.
        contactNo.setText("");
        if (_model != null && _model.getList() != null && _model.getList().size() > 0) {
            // More than one number shows the multi_num string instead of a number, using the same
            // threshold as getChildrenCount.
            if (_model.getList().size() > 1) {
                contactNo.setText(context.getResources().getString(R.string.multi_num));
            } else if (_model.getList().get(0) != null) {
                contactNo.setText(_model.getList().get(0).getNumber().toString());
            }
        }

        // setting title for the Expandable list header
        contactName.setText("");
        // The name was blanked just above, so a recycled row whose model has no name shows empty
        // text instead of the previous name.
        if (_model != null) {
            if (_model.getName() != null && !_model.getName().isEmpty()) {
                contactName.setText(_model.getName().trim());
            }
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return super.getCombinedChildId(groupId, childId);
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return super.getCombinedGroupId(groupId);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public String getIndicatorForPosition(int childPosition, int groupPosition) {
        // Uses its first argument as the index into the group list. It returns the raw first
        // character, not upper-cased as on the tile, or "#" for a null or empty name.
        String name = contact_List.get(childPosition).getName();
        return name != null && !name.isEmpty() ? Character.toString(name.charAt(0)) : "#";
    }

    @Override
    public int getScrollPosition(int listPosition, int listOffset) {
        // Returns the list position unchanged and does not use the offset.
        return listPosition;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

}
