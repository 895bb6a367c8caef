/*
 * Shows FAQ entries in an ExpandableListView, with each CalloFaqModel giving its question as a
 * group row and its answer as exactly one child row. The adapter keeps a reference to the
 * ExpandableListView itself so that a tap on a group's drop indicator can expand or collapse that
 * group directly, besides the list's own group clicks.
 */
package com.garbeza.mobicom.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbeza.mobicom.Model.CalloFaqModel;
import com.garbeza.mobicom.R;

import java.util.ArrayList;

public class ExpandableFaqListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * Stored as passed, without copying, so changes the caller makes to this list appear once the
     * view rebinds.
     */
    private final ArrayList<CalloFaqModel> faqsList;
    private final ExpandableListView mExpandableListView;

    public ExpandableFaqListAdapter(Context context,ExpandableListView expandableListView, ArrayList<CalloFaqModel> faqsList) {
        this.context = context;
        this.mExpandableListView = expandableListView;
        this.faqsList = faqsList;
    }

    @Override
    public Object getChild(int listPosition, int expandedListPosition) {
        // The child position is not used; every group's only child is its answer text.
        return this.faqsList.get(listPosition).getAnswer();
    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        return expandedListPosition;
    }

    @Override
    public View getChildView(int listPosition, final int expandedListPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final String expandedListText = (String) getChild(listPosition, expandedListPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.faq_child_list, null);
        }
        TextView expandedListTextView = convertView
                .findViewById(R.id.expandedListItem);
        expandedListTextView.setText(expandedListText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int listPosition) {
        // Every FAQ has exactly one child, its answer, matching getChild.
        return 1;
    }

    @Override
    public Object getGroup(int listPosition) {
        return this.faqsList.get(listPosition).getQuestion();
    }

    @Override
    public int getGroupCount() {
        return this.faqsList.size();
    }

    @Override
    public long getGroupId(int listPosition) {
        return listPosition;
    }

    @Override
    public View getGroupView(final int listPosition, final boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String listTitle = (String) getGroup(listPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.faq_group_list, null);
        }
        TextView listTitleTextView = convertView.findViewById(R.id.listTitle);
        ImageView dropIndicator = convertView.findViewById(R.id.dropIndicator);
        dropIndicator.setClickable(true);
        // The listener captures isExpanded and listPosition from this bind. A tap therefore
        // collapses or expands relative to the state the row had when it was last drawn.
        dropIndicator.setOnClickListener(v -> {
            if (isExpanded) {
                mExpandableListView.collapseGroup(listPosition);
            } else {
                mExpandableListView.expandGroup(listPosition);
            }
        });
        // The title is set after the listener because both are reapplied on every bind of a
        // possibly recycled view.
        listTitleTextView.setText(listTitle);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        return true;
    }
}
