package com.syretra.homesmart.adapter;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.syretra.homesmart.R;
import com.syretra.homesmart.model.provision.CheckRenameGadgetModel;
import com.syretra.homesmart.model.provision.RenameGadgetModel;
import com.syretra.homesmart.utility.ThemesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Rooms as groups and their gadgets as children, each row with an edit button. The edit button
 * opens a dialog; its OK writes the new name into the given room or gadget model and tells the
 * listener, so the caller can enable saving. Both maps are kept by reference and returned with
 * the edits in them.
 */
public class RenameRoomsGadgetsAdapter extends BaseExpandableListAdapter {

    /**
     * Called each time a name has been changed with the dialog's OK button.
     */
    public interface IClickOkButton {
        void onEnableSaveButton();
    }

    /**
     * These characters delimit the entries of the provision file the names are written to.
     */
    private static final String FORBIDDEN_CHARACTERS = "<>$-^\r\n";

    private Context context;
    private HashMap<String, ArrayList<RenameGadgetModel>> listDataChild;
    private HashMap<String, CheckRenameGadgetModel> roomNameIdMap;
    private IClickOkButton listener;
    /**
     * Room ids in ascending order; group i is the room roomIds.get(i).
     */
    private ArrayList<String> roomIds;

    public RenameRoomsGadgetsAdapter(Context context, HashMap<String, ArrayList<RenameGadgetModel>> roomGadgetMap,
                                     HashMap<String, CheckRenameGadgetModel> roomNameIdMap, IClickOkButton listener) {
        this.context = context;
        this.listDataChild = roomGadgetMap;
        this.roomNameIdMap = roomNameIdMap;
        this.listener = listener;
        this.roomIds = new ArrayList<>(roomGadgetMap.keySet());
        Collections.sort(roomIds);
    }

    public HashMap<String, CheckRenameGadgetModel> getRoomNameIdMap() {
        return roomNameIdMap;
    }

    public HashMap<String, ArrayList<RenameGadgetModel>> getListDataChild() {
        return listDataChild;
    }

    @Override
    public int getGroupCount() {
        return roomIds.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return listDataChild.get(roomIds.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return roomNameIdMap.get(roomIds.get(groupPosition));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listDataChild.get(roomIds.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rename_room_gadget, parent, false);
        }
        final CheckRenameGadgetModel room = (CheckRenameGadgetModel) getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(room.getRoomName());
        // Only the edit button renames; a tap elsewhere on the row still expands the room.
        convertView.findViewById(R.id.iv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameDialog(room.getRoomName(), new NameSetter() {
                    @Override
                    public void setName(String name) {
                        room.setRoomName(name);
                    }
                });
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rename_room_gadget, parent, false);
        }
        final RenameGadgetModel gadget = (RenameGadgetModel) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(gadget.getDeviceName());
        convertView.findViewById(R.id.iv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameDialog(gadget.getDeviceName(), new NameSetter() {
                    @Override
                    public void setName(String name) {
                        gadget.setDeviceName(name);
                    }
                });
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Edits one name. OK keeps the dialog open with an error while the name is empty or holds a
     * delimiter character; otherwise it stores the trimmed name, redraws the list and enables
     * saving.
     */
    private void showRenameDialog(String currentName, final NameSetter nameSetter) {
        final EditText editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setText(currentName);
        final AlertDialog dialog = new AlertDialog.Builder(context, ThemesUtils.getThemeId(ThemesUtils.getAppliedTheme()))
                .setTitle(currentName)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        // Set after show, so an invalid name does not close the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editText.getText().toString().trim();
                if (!isValidName(name)) {
                    editText.setError(context.getString(R.string.invalid_rename));
                    return;
                }
                nameSetter.setName(name);
                notifyDataSetChanged();
                listener.onEnableSaveButton();
                dialog.dismiss();
            }
        });
    }

    private boolean isValidName(String name) {
        if (name.isEmpty()) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (FORBIDDEN_CHARACTERS.indexOf(name.charAt(i)) >= 0) {
                return false;
            }
        }
        return true;
    }

    private interface NameSetter {
        void setName(String name);
    }
}
