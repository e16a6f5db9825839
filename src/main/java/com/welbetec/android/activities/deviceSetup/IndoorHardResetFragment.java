/*
 * Shows the hard-reset step and wires its buttons to IndoorHardResetBaseFragment. Yes moves on to
 * the Wi-Fi password step, still-have-problem opens the activity's help dialog, and back opens the
 * exit dialog. onCreate registers this fragment with its own notifier, and onCreateView supplies
 * the hard-reset layout. onViewCreated then fires onViewChanged, which attaches the click
 * listeners.
 */
package com.welbetec.android.activities.deviceSetup;

import android.os.Bundle;
import android.view.View;

import com.welbetec.welbetec.R;

public final class IndoorHardResetFragment extends IndoorHardResetBaseFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{
	private View rootView;

	@Override
	public <T extends View> T internalFindViewById(int id)
	{
		// Null outside the window between onCreateView and onDestroyView, hence the null checks in
		// onViewChanged.
		View view = rootView == null ? null : rootView.findViewById(id);
		return (T) view;
	}

	private final org.androidannotations.api.view.OnViewChangedNotifier lifecycleHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

	private void registerListeners(final Bundle bundle)
	{
		org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
	}

	@Override
	public void onViewChanged(org.androidannotations.api.view.HasViews finder)
	{
		final View yes_btn = finder.internalFindViewById(R.id.yes_btn);
		final View stillhaveproblem_btn = finder.internalFindViewById(R.id.stillhaveproblem_btn);

		final View back_btn = finder.internalFindViewById(R.id.setup_btn_back);
		if (yes_btn != null)
			yes_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view)
				{
					showFinalStep();
				}
			});

		if (stillhaveproblem_btn != null)
			stillhaveproblem_btn.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					// startDiscovery only shows the activity's help dialog; no search is started
					// from here.
					startDiscovery();
				}
			});

		if (back_btn != null)
			back_btn.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					goToHome();
				}
			});
	}

	public IndoorHardResetFragment()
	{
		new java.util.HashMap<String, Object>();
	}

	@Override
	public void onCreate(final android.os.Bundle bundle)
	{
		// registerListeners attaches to lifecycleHelper only because it is the active notifier at
		// this point; the previous notifier is restored afterwards.
		org.androidannotations.api.view.OnViewChangedNotifier previousViewFinder = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
		registerListeners(bundle);
		super.onCreate(bundle);
		org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousViewFinder);
	}

	@Override
	public void onViewCreated(final View view, final android.os.Bundle bundle)
	{
		super.onViewCreated(view, bundle);
		// Runs after super.onViewCreated, so rootView is set before the lookups.
		lifecycleHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
	}

	@Override
	public View onCreateView(final android.view.LayoutInflater layoutInflater, final android.view.ViewGroup viewGroup, final android.os.Bundle bundle)
	{
		rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
		if (rootView == null)
		{
			rootView = layoutInflater.inflate(R.layout.ds_fragment_indoor_hardreset, viewGroup, false);
		}
		return rootView;
	}

	public void onDestroyView()
	{
		super.onDestroyView();
		// Dropping the view makes later lookups return null rather than stale views.
		rootView = null;
	}
}
