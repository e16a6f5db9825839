/*
 * Binds the device-selection screen to SkyDeviceSelectBaseFragment and puts each step on the right
 * thread. onCreate fills deviceStore and apiClient, and onCreateView inflates the selection
 * layout. onViewCreated fires onViewChanged, which binds the radio group, wires the dot, next and
 * exit buttons, and fills the list through onSaveSuccess. The bind in saveDevice runs as a
 * background task, while goToNext and showError are posted to the UI thread. resetRetryCount is
 * posted with a 5 s delay, which bounds the tap window in onRetry.
 */
package com.welbetec.android.activities.deviceSetup;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.welbetec.android.api.SkyDeviceApiImpl;
import com.welbetec.android.account.DevicePatchSingleton;
import com.welbetec.android.account.ContextSingleton;
import com.welbetec.welbetec.R;

public final class SkyDeviceSelectFragment extends SkyDeviceSelectBaseFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{
	private View rootView;

	private final org.androidannotations.api.view.OnViewChangedNotifier lifecycleHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

	@Override
	public <T extends View> T internalFindViewById(int id)
	{
		// Null outside the window between onCreateView and onDestroyView, which is why
		// onViewChanged null-checks the buttons.
		View view = rootView == null ? null : rootView.findViewById(id);
		return (T) view;
	}

	/**
	 * Runs while lifecycleHelper is the active notifier, and supplies the store and API client
	 * before any save can happen.
	 */
	private void registerListeners(final Bundle bundle)
	{
		org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);

		this.deviceStore = DevicePatchSingleton.getInstance(getActivity());
		apiClient = SkyDeviceApiImpl.create(getActivity(), this);
		ContextSingleton.getInstance(getActivity());
	}

	@Override
	public void onViewChanged(org.androidannotations.api.view.HasViews finder)
	{
		// The radio group has to be bound here, before onSaveSuccess at the end of this method
		// adds buttons to it.
		this.deviceRadioGroup = (RadioGroup) finder.internalFindViewById(R.id.ds_indoor_select_skydevice_radiogroup);
		final View btn_dot = finder.internalFindViewById(R.id.ds_include_dot_layout);

		final View ds_save_button = finder.internalFindViewById(R.id.ds_next_button);
		final View exit_setup = finder.internalFindViewById(R.id.exit_setup);
		if (btn_dot != null)
			btn_dot.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view2)
				{
					onRetry();
				}
			});
		if (ds_save_button != null)
			ds_save_button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view2)
				{
					saveSelection();
				}
			});

		if (exit_setup != null)
			exit_setup.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view2)
				{
					onExit();
				}
			});

		// Fills the device list only after the radio group and buttons are bound.
		onSaveSuccess();
	}

	public SkyDeviceSelectFragment()
	{
		new java.util.HashMap<String, Object>();
	}

	@Override
	protected void goToNext()
	{
		// Posted to the UI thread because goToNext is reached from the background bind in
		// saveDevice.
		org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
			public void run()
			{
				SkyDeviceSelectFragment.super.goToNext();
			}
		}, 0L);
	}

	@Override
	protected void resetRetryCount()
	{
		// The count raised by onRetry drops back to 0 five seconds after the first tap.
		org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
			public void run()
			{
				SkyDeviceSelectFragment.super.resetRetryCount();
			}
		}, 5000L);
	}

	@Override
	public void onCreate(final android.os.Bundle bundle)
	{
		// Swaps in this fragment's notifier so that registerListeners registers with it, then
		// restores the previous notifier.
		org.androidannotations.api.view.OnViewChangedNotifier previousViewFinder = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
		registerListeners(bundle);
		super.onCreate(bundle);
		org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousViewFinder);
	}

	@Override
	public void onViewCreated(final View view, final android.os.Bundle bundle)
	{
		super.onViewCreated(view, bundle);
		// Fires onViewChanged after super.onViewCreated, once rootView is available.
		lifecycleHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
	}

	@Override
	public View onCreateView(final android.view.LayoutInflater layoutInflater, final android.view.ViewGroup viewGroup, final android.os.Bundle bundle)
	{
		rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
		if (rootView == null)
		{
			rootView = layoutInflater.inflate(R.layout.ds_fragment_indoor_select_skydevice, viewGroup, false);
		}
		return rootView;
	}

	public void onDestroyView()
	{
		super.onDestroyView();
		rootView = null;
		// The radio group goes with the view, so the list is only rebuilt after onViewChanged
		// binds a new one.
		deviceRadioGroup = null;
	}

	@Override
	protected void showError(final java.lang.Exception e)
	{
		// Posted because showError is reached from the background saveDevice task, and it hides
		// the progress and shows a dialog.
		org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
			public void run()
			{
				SkyDeviceSelectFragment.super.showError(e);
			}
		}, 0L);

	}

	@Override
	protected void saveDevice(final String deviceId, final String ownerId)
	{
		// Runs the blocking bind call off the UI thread; any throwable is handed to the thread's
		// default uncaught-exception handler.
		org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
			public void execute()
			{
				java.lang.Thread.UncaughtExceptionHandler defaultHandler = java.lang.Thread.getDefaultUncaughtExceptionHandler();
				try
				{
					SkyDeviceSelectFragment.super.saveDevice(deviceId, ownerId);
				}
				catch (java.lang.Throwable e)
				{
					defaultHandler.uncaughtException(java.lang.Thread.currentThread(), e);
				}
			}
		});
	}
}
