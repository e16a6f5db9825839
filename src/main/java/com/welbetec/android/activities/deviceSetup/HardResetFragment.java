package com.welbetec.android.activities.deviceSetup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welbetec.welbetec.R;

import java.util.HashMap;

/**
 * Hard-reset step. Yes opens the Wi-Fi password page, still-have-problem opens help, and back asks
 * to exit.
 */
public final class HardResetFragment extends SetupStepFragment implements f.a.a.c.a_2, f.a.a.e.a_2, f.a.a.e.b_2 {
  private View rootView;
  private final f.a.a.e.c_2 lifecycleHelper = new f.a.a.e.c_2();

  public HardResetFragment() {
    new HashMap<>();
  }

  @Override
  public <T extends View> T a(int id) {
    return this.rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // The value returned here is passed back after super.onCreate, bracketing initServices and the
    // base onCreate.
    final f.a.a.e.c_2 currentHelper = f.a.a.e.c_2.a(lifecycleHelper);

    initServices(savedInstanceState);


    super.onCreate(savedInstanceState);

    f.a.a.e.c_2.a(currentHelper);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    // A view from the base class takes precedence; ds_fragment_hardreset is inflated only when the
    // base returns null.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if(rootView == null){
      rootView = inflater.inflate(R.layout.ds_fragment_hardreset, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;

  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    lifecycleHelper.a((f.a.a.e.a_2) this);
  }

  private void initServices(final Bundle savedInstanceState) {
    // Only passes this fragment to f.a.a.e.c_2.a; this step reads no resources or singletons.
    f.a.a.e.c_2.a((f.a.a.e.b_2) this);
  }

  @Override
  public void a(final f.a.a.e.a_2 finder) {


    // A missing id leaves that button without a listener.
    View yesButton = (View) finder.a(R.id.yes_btn);
    View stillHaveProblemButton = (View) finder.a(R.id.stillhaveproblem_btn);
    View backButton = (View) finder.a(R.id.setup_btn_back);
    if (yesButton != null) {
      yesButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          openReadyStep();
        }
      });
    }
    if (stillHaveProblemButton != null) {
      stillHaveProblemButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showHelpDialog();
        }
      });
    }
    if (backButton != null) {
      backButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showExitDialog();
        }
      });
    }
  }
}
