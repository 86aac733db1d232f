/*
 * Shows two kinds of stored feedback as an expandable list. Group names come from a string array,
 * and each group's children are the Status entries of the singleton's notification list (for the
 * group named "Notification Feedback") or its action list (for every other group). Both lists are
 * reduced in place to one entry per device name, so the singleton and the adapter share the
 * deduplicated lists. When the fragment is destroyed, both lists are written to preferences as
 * JSON.
 */
package com.syretra.homesmart.fragment.general;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.adapter.ExpandableList;
import com.syretra.homesmart.model.Status;
import com.syretra.homesmart.singleton.Singleton;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utils.HomeSmartPreference;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ApplicationFeedbackFragment extends Fragment implements ExpandableListView.OnGroupClickListener {

    private View mRoot;
    ExpandableList listAdapter;
    ExpandableListView expListView;
    ArrayList<String> listDataHeader;
    HashMap<String, List<Status>> listDataChild;

    public static ApplicationFeedbackFragment newInstance(String param1,
                                                          String param2) {
        ApplicationFeedbackFragment fragment = new ApplicationFeedbackFragment();
        return fragment;
    }

    public ApplicationFeedbackFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_application_feedback,
                container, false);
        expListView = (ExpandableListView) mRoot.findViewById(R.id.expandable_list);
        // Headers and children must exist before the adapter is built from them.
        setExpandablePrepareListData();
        listAdapter = new ExpandableList(getActivity(), listDataHeader,
                listDataChild);
        expListView.setAdapter(listAdapter);
        expListView.setOnGroupClickListener(this);
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set title
        ((SettingActivity) getActivity())
                .setCustomTitle(getString(R.string.application_feedback));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Gson gson = new Gson();
        // The TypeToken gives Gson the generic List<Status> type, so the elements are serialised
        // as Status objects.
        Type type = new TypeToken<List<Status>>() {
        }.getType();
        // These are the same list objects that removeDuplicateValues rewrote, so the saved JSON
        // holds the deduplicated entries.
        String json = gson.toJson(Singleton.getInstance().getDiNotiFeedback(),
                type);
        HomeSmartPreference.getInstance().setNotificationFeedback(json);
        json = gson.toJson(Singleton.getInstance().getDiActionFeedback(), type);
        HomeSmartPreference.getInstance().setActionFeedback(json);
    }

    private void setExpandablePrepareListData() {
        String application_Feedback_ary[] = getResources().getStringArray(R.array.application_feedback_list);
        listDataHeader = new ArrayList<String>(Arrays.asList(application_Feedback_ary));
        listDataChild = new HashMap<String, List<Status>>();
        // set Child
        for (String feedbackList : application_Feedback_ary) {
            ArrayList<Status> list = new ArrayList<Status>();
            // The name check ignores case, so "notification feedback" also maps to the
            // notification list.
            if (feedbackList.equalsIgnoreCase("Notification Feedback")) {
                listDataChild.put(feedbackList, removeDuplicateValues(Singleton.getInstance().getDiNotiFeedback()));
            } else {
                listDataChild.put(feedbackList, removeDuplicateValues(Singleton.getInstance().getDiActionFeedback()));
            }

        }
    }

    /**
     * To Remove duplicate items from arrayList
     *
     * @param duplicateList from where duplicate item is to be removed
     * @return -returns list
     */
    private ArrayList<Status> removeDuplicateValues(
            final ArrayList<Status> duplicateList) {
        // Keeps the first Status for each device name in the original order, then replaces the
        // contents of the passed list with the result and returns that same list. Example:
        // statuses for devices A, B, A leave the first A and B.
        ArrayList<Status> list = new ArrayList<Status>();
        try {
            // Holds the names already kept; contains is a linear scan, so the loop is quadratic in
            // the list size.
            ArrayList<String> listSub = new ArrayList<String>();
            for (Status status : duplicateList) {
                if (!listSub.contains(status.getDeviceName())) {
                    listSub.add(status.getDeviceName());
                    list.add(status);
                }
            }
            // If the loop throws, clear is never reached and the input is returned unchanged; the
            // error is only logged.
            duplicateList.clear();
            duplicateList.addAll(list);
        } catch (Exception e) {
            Logger.e("Application FeedBack", e + "");
        }
        return duplicateList;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        // Returning false lets the list perform its default expand and collapse on group clicks.
        return false;
    }
}
