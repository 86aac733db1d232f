/*
 * Shows notification-feedback options built from one string-array resource, under a fixed header
 * row. Each title becomes a model with both flags false, so every option starts unset. The list is
 * built in onCreateView, and the hosting SettingActivity's title is set in onResume.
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
import com.syretra.homesmart.adapter.NotificationFeedbackAdapter;
import com.syretra.homesmart.model.NotificationFeedbackModel;

import java.util.ArrayList;

public class NotificationFeedBackFragment extends Fragment {

	private View mRoot;
	private NotificationFeedbackAdapter adapter;
	private ArrayList<NotificationFeedbackModel> list;
	ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_notification_feedback,
				container, false);
		listView = (ListView) mRoot.findViewById(R.id.listview);

		// setData needs the attached activity for resources, so it runs in onCreateView and not in
		// the constructor.
		setData();
		// Inflated with the ListView as parent for layout params but not attached, because
		// addHeaderView does the attaching.
		View header = inflater.inflate(
				R.layout.header_item_notification_feedback, listView, false);

		// The header is not selectable, so taps on it produce no item click. It is added before
		// setAdapter, an order that older Android versions require.
		listView.addHeaderView(header, null, false);

		adapter = new NotificationFeedbackAdapter(getActivity(),
				R.layout.item_notification_feedback, list);
		listView.setAdapter(adapter);
		return mRoot;
	}

	private void setData() {
		list = new ArrayList<NotificationFeedbackModel>();
		String[] titles = getActivity().getResources().getStringArray(
				R.array.notification_feedback_title_list);

		for (String title : titles) {
			// One model per title; an empty array yields only the header.
			list.add(new NotificationFeedbackModel(title, false, false));
		}

	}

	// TODO: Rename and change types and number of parameters
	public static NotificationFeedBackFragment newInstance(String param1,
			String param2) {
		// Both parameters are ignored, so this returns the same fragment as the constructor.
		NotificationFeedBackFragment fragment = new NotificationFeedBackFragment();
		
		return fragment;
	}

	public NotificationFeedBackFragment() {
		// Required empty public constructor
	}

	@Override
	public void onResume() {
		super.onResume();
		((SettingActivity) getActivity())
				.setCustomTitle(getString(R.string.notification_feedback));
	}
}
