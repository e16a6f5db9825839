package com.welbetec.android.activities.deviceSetup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welbetec.welbetec.R;

import java.util.HashMap;

/**
 * Final setup screen; the okey view finishes the setup activity.
 */
public final class CongratulationsFragment2 extends FinishStepFragment implements f.a.a.c.a_2, f.a.a.e.a_2, f.a.a.e.b_2 {
  private View rootView;
  private final f.a.a.e.c_2 lifecycleHelper = new f.a.a.e.c_2();

  public CongratulationsFragment2() {
    new HashMap<>();
  }

  @Override
  protected void finishSetup() {
    // The exit goes through f.a.a.b_2.a with delay 0L instead of running inline; the base
    // finishSetup runs inside the Runnable.
    f.a.a.b_2.a("", new Runnable(){
      @Override
      public void run() {
        CongratulationsFragment2.super.finishSetup();
      }
    }, 0L);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    final f.a.a.e.c_2 currentHelper = f.a.a.e.c_2.a(lifecycleHelper);

    initServices(savedInstanceState);


    super.onCreate(savedInstanceState);

    f.a.a.e.c_2.a(currentHelper);
  }

  @Override
  public View onCreateView(final android.view.LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    // A view from the base class takes precedence; ds_fragment_indoor_congratulations is inflated
    // only when the base returns null.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if(rootView == null){
      rootView = inflater.inflate(R.layout.ds_fragment_indoor_congratulations, container, false);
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

  @Override
  public <T extends View> T a(int id) {
    return this.rootView == null ? null : (T) rootView.findViewById(id);
  }

  private void initServices(final Bundle savedInstanceState) {
    f.a.a.e.c_2.a((f.a.a.e.b_2) this);
  }

  @Override
  public void a(final f.a.a.e.a_2 finder) {


    View okeyButton = (View) finder.a(R.id.okey);
    // If the layout lacks R.id.okey, no listener is set and onDoneClick is never reached from this
    // screen.
    if (okeyButton != null) {
      okeyButton.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
          onDoneClick();
        }
      });
    }

  }
}
