package com.welbetec.android.activities.common;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welbetec.android.api.ContextUserApi;
import com.welbetec.android.api.SkyDeviceApiImpl;
import com.welbetec.android.model.Comments;
import com.welbetec.welbetec.R;
import com.kennyc.view.MultiStateView;

import java.util.HashMap;
import java.util.List;

/**
 * Reroutes DeviceDetailCommentsBaseActivity methods the same way DeviceDetailActivity_ does.
 * Unlike that class, this one sets its own layout.
 */
public final class DeviceDetailBuzzActivity_
  extends DeviceDetailCommentsBaseActivity
  implements f.a.a.c.a_2, f.a.a.e.a_2, f.a.a.e.b_2
{
  private final f.a.a.e.c_2 injector = new f.a.a.e.c_2();
  
  public DeviceDetailBuzzActivity_()
  {
    new HashMap();
  }
  
  @Override
  protected void showError(final Exception paramException)
  {
    f.a.a.b_2.a("", new Runnable()
    {
      @Override
      public void run()
      {
        DeviceDetailBuzzActivity_.super.showError(paramException);
      }
    }, 0L);
  }
  
  @Override
  public void fetchComments(final String paramString)
  {
    f.a.a.a_2.a(new f.a.a.a_2.b_2("", 0L, "")
    {
      @Override
      public void a()
      {
        try
        {
          DeviceDetailBuzzActivity_.super.fetchComments(paramString);
          return;
        }
        catch (Throwable localThrowable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
        }
      }
    });
  }
  
  /**
   * The value returned for this.injector is passed back after super.onCreate, and initResources
   * runs before it. Only after both does setContentView run.
   */
  @Override
  public void onCreate(Bundle paramBundle)
  {
    f.a.a.e.c_2 localViewInjector = f.a.a.e.c_2.a(this.injector);
    initResources(paramBundle);
    super.onCreate(paramBundle);
    f.a.a.e.c_2.a(localViewInjector);
    // This is where views get bound. Calling it before the f.a.a.e.c_2.a call above would bind
    // views before the base class's onCreate has run.
    setContentView(R.layout.device_detail_buzz);
  }
  
  @Override
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    this.injector.a((f.a.a.e.a_2) this);
  }
  
  @Override
  public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    this.injector.a((f.a.a.e.a_2) this);
  }
  
  @Override
  public <T extends View> T a(int paramInt)
  {
    return (T)findViewById(paramInt);
  }
  
  @Override
  public void setContentView(View paramView)
  {
    super.setContentView(paramView);
    this.injector.a((f.a.a.e.a_2) this);
  }
  
  /**
   * The only strings kept in fields are titlePrefix and commentApi. The other lookups leave no
   * field set.
   */
  private void initResources(Bundle paramBundle)
  {
    Resources localResources = getResources();
    f.a.a.e.c_2.a((f.a.a.e.b_2) this);
    this.titlePrefix = localResources.getString(R.string.detail_buzz_postfix_title);
    localResources.getString(R.string.detail_buzz_elapse_year);
    localResources.getString(R.string.detail_buzz_elapse_month);
    localResources.getString(R.string.detail_buzz_elapse_day);
    localResources.getString(R.string.detail_buzz_elapse_hour);
    localResources.getString(R.string.detail_buzz_elapse_minute);
    localResources.getString(R.string.detail_buzz_elapse_second);
    localResources.getString(R.string.detail_buzz_elapse_longtime);
    ContextUserApi.getInstance(this, null);
    this.commentApi = SkyDeviceApiImpl.getInstance(this, null);
  }
  
  /**
   * This runs on every setContentView, so each layout change rebinds the views and calls refresh
   * again.
   */
  @Override
  public void a(f.a.a.e.a_2 paramViewFinder)
  {
    this.listView = ((ListView)paramViewFinder.a(R.id.followr_listview));
    this.stateView = ((MultiStateView)paramViewFinder.a(R.id.multiStateView));
    this.backButton = ((TextView)paramViewFinder.a(R.id.titleBarBack));
    this.titleView = ((TextView)paramViewFinder.a(R.id.titleBarFunctionName));
    // If the layout lacks a back button, the field stays null and no listener is attached.
    if (this.backButton != null) {
      this.backButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          DeviceDetailBuzzActivity_.this.closeActivity();
        }
      });
    }
    // refresh runs only after listView, stateView and titleView are assigned. Moving it above the
    // assignments would give it null fields.
    refresh();
  }
  
  @Override
  public void showComments(final List<Comments> paramList)
  {
    f.a.a.b_2.a("", new Runnable()
    {
      @Override
      public void run()
      {
        DeviceDetailBuzzActivity_.super.showComments(paramList);
      }
    }, 0L);
  }
  
  /**
   * The Comments reference is captured, not copied, so the superclass saves the object as it is
   * when the task runs.
   */
  @Override
  public void saveComment(final Comments paramComments)
  {
    f.a.a.a_2.a(new f.a.a.a_2.b_2("", 0L, "")
    {
      @Override
      public void a()
      {
        try
        {
          DeviceDetailBuzzActivity_.super.saveComment(paramComments);
          return;
        }
        catch (Throwable localThrowable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
        }
      }
    });
  }
}
