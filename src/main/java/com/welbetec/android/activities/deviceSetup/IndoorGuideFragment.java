/*
 * Shows the indoor guide step and routes its three controls to SetupStepFragment2. The ready
 * button leads to the Wi-Fi password step, the problem layout to the hard-reset step, and the back
 * button to the exit dialog. onCreate registers this fragment as a view-change listener under its
 * own notifier, and onCreateView inflates the guide layout unless the superclass returns a view.
 * onViewCreated then triggers onViewChanged, which attaches the listeners.
 */
package com.welbetec.android.activities.deviceSetup;

import android.os.Bundle;
import android.view.View;

import com.welbetec.welbetec.R;

public final class IndoorGuideFragment extends SetupStepFragment2 implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{
	private View rootView;

  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    // Null before onCreateView or after onDestroyView, which is why each control is null-checked
    // before use.
    View view = rootView == null ? null : rootView.findViewById(id);
    return (T) view;
  }

  private final org.androidannotations.api.view.OnViewChangedNotifier lifecycleHelper = new org.androidannotations.api.view.OnViewChangedNotifier();
  /**
   * Has to run while lifecycleHelper is the active notifier, which onCreate arranges.
   */
  private void registerListeners(final Bundle bundle)
  {
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews finder)
  {
    final View ready_btn = finder.internalFindViewById(R.id.ready_btn);
    // The problem layout is bound under the name next_btn and leads to the hard-reset step.
    final View next_btn = finder.internalFindViewById(R.id.ds_problem_layout);
    final View back_btn = finder.internalFindViewById(R.id.setup_btn_back);
    if (ready_btn != null) ready_btn.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
          showFinalStep();
      }
    });

    if (next_btn != null) next_btn.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
          showHardResetStep();
      }
    });

    if (back_btn != null) back_btn.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
          onLeave();
      }
    });
  }

  public IndoorGuideFragment()
  {
    new java.util.HashMap<String, Object>();
  }

  @Override
  public void onCreate(final android.os.Bundle bundle)
  {
    // Restoring the previous notifier after super.onCreate keeps later registrations off this
    // fragment's notifier.
    org.androidannotations.api.view.OnViewChangedNotifier previousViewFinder = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
    registerListeners(bundle);
    super.onCreate(bundle);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousViewFinder);
  }

  @Override
  public void onViewCreated(final View view, final android.os.Bundle bundle)
  {
    super.onViewCreated(view, bundle);
    // Fires onViewChanged only once rootView exists, so the lookups find the buttons.
    lifecycleHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
  }

  @Override
  public View onCreateView(final android.view.LayoutInflater layoutInflater, final android.view.ViewGroup viewGroup, final android.os.Bundle bundle)
  {
    rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
    if (rootView == null)
    {
      rootView = layoutInflater.inflate(R.layout.ds_fragment_indoor_guide, viewGroup, false);
    }
    return rootView;
  }

  public void onDestroyView()
  {
    super.onDestroyView();
    // Drops the view, so internalFindViewById returns null until the next onCreateView.
    rootView = null;
  }


}
