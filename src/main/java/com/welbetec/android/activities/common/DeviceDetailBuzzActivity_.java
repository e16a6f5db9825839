/*
 * Subclass of DeviceDetailCommentsBaseActivity that sets up a comments screen and routes its work
 * onto the right thread. onCreate loads a title string and the comment API client into inherited
 * fields, then sets the device_detail_buzz layout. That setContentView call triggers
 * onViewChanged, which binds the list, the state view and the title bar and then starts refresh.
 * fetchComments and saveComment run their superclass bodies on BackgroundExecutor, while
 * showComments and showError are posted to the main thread.
 */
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

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.List;

public final class DeviceDetailBuzzActivity_
  extends DeviceDetailCommentsBaseActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds this activity as a listener once initResources has registered it. The setContentView
   * overloads notify it directly.
   */
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  
  public DeviceDetailBuzzActivity_()
  {
    new HashMap();
  }
  
  /**
   * Posted to the main thread with zero delay, so a background fetch can report the exception
   * here.
   */
  @Override
  protected void showError(final Exception paramException)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DeviceDetailBuzzActivity_.super.showError(paramException);
      }
    }, 0L);
  }
  
  /**
   * Runs on a background thread and returns at once. A Throwable is passed to the default
   * uncaught-exception handler, not to the caller.
   */
  @Override
  public void fetchComments(final String paramString)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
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
   * setContentView is called after the previous notifier has been restored. It still binds the
   * views, because the override notifies this.injector directly rather than the current notifier.
   * Since onViewChanged ends with refresh(), every onCreate that reaches setContentView starts a
   * load.
   */
  @Override
  public void onCreate(Bundle paramBundle)
  {
    OnViewChangedNotifier localViewInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
    initResources(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localViewInjector);
    setContentView(R.layout.device_detail_buzz);
  }
  
  @Override
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    this.injector.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    this.injector.notifyViewChanged(this);
  }
  
  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    return (T)findViewById(paramInt);
  }
  
  @Override
  public void setContentView(View paramView)
  {
    super.setContentView(paramView);
    this.injector.notifyViewChanged(this);
  }
  
  /**
   * Registers this activity with the notifier that onCreate made current. It then stores the title
   * prefix and the comment API client in inherited fields.
   */
  private void initResources(Bundle paramBundle)
  {
    Resources localResources = getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.titlePrefix = localResources.getString(R.string.detail_buzz_postfix_title);
    localResources.getString(R.string.detail_buzz_elapse_year);
    localResources.getString(R.string.detail_buzz_elapse_month);
    localResources.getString(R.string.detail_buzz_elapse_day);
    localResources.getString(R.string.detail_buzz_elapse_hour);
    localResources.getString(R.string.detail_buzz_elapse_minute);
    localResources.getString(R.string.detail_buzz_elapse_second);
    localResources.getString(R.string.detail_buzz_elapse_longtime);
    ContextUserApi.create(this, null);
    this.commentApi = SkyDeviceApiImpl.create(this, null);
  }
  
  /**
   * refresh runs only after the fields are assigned, so it sees the bound listView and stateView.
   * A missing back button leaves no close handler.
   */
  @Override
  public void onViewChanged(HasViews paramViewFinder)
  {
    this.listView = ((ListView)paramViewFinder.internalFindViewById(R.id.followr_listview));
    this.stateView = ((MultiStateView)paramViewFinder.internalFindViewById(R.id.multiStateView));
    this.backButton = ((TextView)paramViewFinder.internalFindViewById(R.id.titleBarBack));
    this.titleView = ((TextView)paramViewFinder.internalFindViewById(R.id.titleBarFunctionName));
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
    refresh();
  }
  
  @Override
  public void showComments(final List<Comments> paramList)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DeviceDetailBuzzActivity_.super.showComments(paramList);
      }
    }, 0L);
  }
  
  /**
   * Background wrapper. The Comments object is shared by reference with the background thread.
   */
  @Override
  public void saveComment(final Comments paramComments)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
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
