/*
 * Shows a fixed list of action-feedback options built from two string-array resources: one for
 * titles and one for their descriptions. Each entry starts unselected. The list is built in
 * onCreateView before the adapter is created, and the activity title is set on each resume.
 */
package com.syretra.homesmart.fragment.general.feedback;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.adapter.ActionFeedbackAdapter;
import com.syretra.homesmart.model.ActionFeedbackModel;

import java.util.ArrayList;

public class ActionFeedBackFragment extends Fragment {

	private View mRoot;

	ListView listView;
	private ActionFeedbackAdapter adapter;
	private ArrayList<ActionFeedbackModel> list;

	public ActionFeedBackFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mRoot = inflater.inflate(R.layout.fragment_action_feedback, container,
				false);

		listView = (ListView) mRoot.findViewById(R.id.listview);

		setData();

		adapter = new ActionFeedbackAdapter(getActivity(),
				R.layout.item_action_feedback, list);
		listView.setAdapter(adapter);
		return mRoot;
	}

	@Override
	public void onResume() {
		super.onResume();
		((SettingActivity) getActivity())
				.setCustomTitle(getString(R.string.action_feedback));
	}

	/**
	 * Pairs titles and descriptions by index, so the description array must be at least as long as
	 * the title array or the loop throws. A longer description array has its extra items ignored.
	 */
	private void setData() {
		list = new ArrayList<ActionFeedbackModel>();
		String[] titles = getActivity().getResources().getStringArray(
				R.array.action_feedback_title_list);

		String[] titlesDescription = getActivity().getResources()
				.getStringArray(R.array.action_feedback_title_description_list);

		for (int i = 0; i < titles.length; i++) {
			// The false flag sets every option's initial state, so nothing restored or saved is
			// applied here.
			list.add(new ActionFeedbackModel(titles[i], titlesDescription[i],
					false));
		}

	}
}
