/*
 * Presenter for the personal tab that decides when the profile is pushed to the view and uploads a
 * new background image. The profile is shown only while both attached (between resume and pause)
 * and visible (set by the tab) are true; updateIfReady re-checks after either flag changes, and
 * UserInfoEvent posts are honoured only under the same flags. Between start and stop it is
 * registered on the default EventBus. A background change requests an upload token, uploads the
 * file with UploadManager, then sends the resulting key to the account API and starts a user-info
 * sync. The loading indicator is shown at the start of the upload, and each failure path hides it.
 */
package com.tordelix.collocation.views.home;

import com.android.volley.Request;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.tordelix.app.net.api.AccountAPI;
import com.tordelix.app.net.api.CardAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.QiniuToken;
import com.tordelix.app.net.model.User;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.event.UserInfoEvent;
import com.tordelix.collocation.mvp.MvpBasePresenter;
import com.tordelix.collocation.mvp.MvpView;
import com.tordelix.collocation.service.SyncService;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.io.File;
import com.tordelix.collocation.R;

public class TabPersonalPresenter
  extends MvpBasePresenter<TabPersonalPresenter.TabPersonalView>
{
  /**
   * When true, the upload's cancellation signal aborts the transfer and the completion handler
   * skips every step after it.
   */
  boolean cancelled;
  private boolean attached = false;
  private boolean visible = false;
  
  /**
   * Sends the uploaded file's key to AccountAPI.updateBackground. On success it starts a user-info
   * sync and hides the loading indicator; on errors it hides the indicator and shows the server
   * message or a generic failure string.
   */
  private void loadAccount(String key)
  {
    Request request = AccountAPI.updateBackground(key, new RequestCallback<EmptyResult>()
    {
      @Override
      public void onError(int code, String message)
      {
        // Callbacks can arrive after the view is detached, so every path checks attachment before
        // touching the view.
        if (TabPersonalPresenter.this.isViewAttached())
        {
          TabPersonalPresenter.this.getView().hideLoading();
          TabPersonalPresenter.this.getView().showMessage(message);
        }
      }
      
      @Override
      public void onFailure()
      {
        if (TabPersonalPresenter.this.isViewAttached())
        {
          TabPersonalPresenter.this.getView().hideLoading();
          TabPersonalPresenter.this.getView().showMessage(TabPersonalPresenter.this.getView().getContext().getString(R.string.str_01c8));
        }
      }
      
      @Override
      public void onSuccess(EmptyResult result)
      {
        if (TabPersonalPresenter.this.isViewAttached())
        {
          SyncService.startSyncUserInfo(TabPersonalPresenter.this.getView().getContext());
          TabPersonalPresenter.this.getView().hideLoading();
        }
      }
    });
    TordeLixApplication.getInstance().addToRequestQueue(request);
  }
  
  private void uploadImage(final File file)
  {
    // The loading indicator stays up across the token request, the upload and the account update;
    // whichever path ends the chain hides it.
    getView().showLoading("", true);
    Request request = CardAPI.getQiniuToken(new RequestCallback<QiniuToken>()
    {
      @Override
      public void onError(int code, String message)
      {
        if (TabPersonalPresenter.this.isViewAttached())
        {
          TabPersonalPresenter.this.getView().hideLoading();
          TabPersonalPresenter.this.getView().showMessage(message);
        }
      }
      
      @Override
      public void onFailure()
      {
        if (TabPersonalPresenter.this.isViewAttached())
        {
          TabPersonalPresenter.this.getView().hideLoading();
          TabPersonalPresenter.this.getView().showMessage(TabPersonalPresenter.this.getView().getContext().getString(R.string.str_01c8));
        }
      }
      
      @Override
      public void onSuccess(QiniuToken token)
      {
        if (TabPersonalPresenter.this.isViewAttached())
        {
          // Files above the 512 KiB put threshold are uploaded in 256 KiB chunks. The connect and
          // response timeouts are 10 and 60, no resume recorder is kept, and the zone comes from
          // UrlBuilder.
          Configuration configuration = new Configuration.Builder().chunkSize(262144).putThreshhold(524288).connectTimeout(10).responseTimeout(60).recorder(null).zone(UrlBuilder.uploadZone()).build();
          final String key = token.getKey();
          String uploadToken = token.getToken();
          new UploadManager(configuration).put(file, key, uploadToken, new UpCompletionHandler()
          {
            @Override
            public void complete(String uploadedKey, ResponseInfo info, JSONObject response)
            {
              if (!TabPersonalPresenter.this.cancelled) {
                // A null response info or a non-OK status counts as a failed upload and shows the
                // generic failure string.
                if (info != null && info.isOK()) {
                  TabPersonalPresenter.this.loadAccount(key);
                } else if (TabPersonalPresenter.this.isViewAttached()) {
                  TabPersonalPresenter.this.getView().hideLoading();
                  TabPersonalPresenter.this.getView().showMessage(TabPersonalPresenter.this.getView().getContext().getString(R.string.str_01c8));
                }
              }
            }
          }, new UploadOptions(null, null, false, new UpProgressHandler()
          {
            @Override
            public void progress(String uploadedKey, double percent) {}
          }, new UpCancellationSignal()
          {
            @Override
            public boolean isCancelled()
            {
              return TabPersonalPresenter.this.cancelled;
            }
          }));
        }
      }
    });
    // The custom retry policy applies to the token request only.
    request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
    TordeLixApplication.getInstance().addToRequestQueue(request);
  }
  
  private void updateIfReady()
  {
    // Shows the application's current user, which may be null; the view then resets to
    // placeholders.
    if ((attached) && (visible))
    {
      User user = TordeLixApplication.getInstance().getCurrentUser();
      getView().showUser(user);
    }
  }
  
  public void onEvent(UserInfoEvent event)
  {
    // Uses the user carried by the event rather than re-reading the application's current user.
    if ((attached) && (visible))
    {
      User user = event.user;
      getView().showUser(user);
    }
  }
  
  @Override
  public void pause()
  {
    super.pause();
    attached = false;
  }
  
  @Override
  public void resume()
  {
    super.resume();
    attached = true;
    updateIfReady();
  }
  
  /**
   * Refreshes only when visibility actually changes.
   */
  public void setVisible(boolean visible)
  {
    if (this.visible != visible)
    {
      this.visible = visible;
      updateIfReady();
    }
  }
  
  /**
   * Unlike setVisible, this sets both flags unconditionally and always refreshes, even when the
   * value is unchanged.
   */
  public void setVisibleOnResume(boolean visible)
  {
    attached = true;
    this.visible = visible;
    updateIfReady();
  }
  
  @Override
  public void start()
  {
    // EventBus rejects registering the same subscriber twice, so start must be paired with stop
    // before it is called again.
    EventBus.getDefault().register(this);
  }
  
  @Override
  public void stop()
  {
    super.stop();
    EventBus.getDefault().unregister(this);
  }
  
  public void updateBackground(File file)
  {
    uploadImage(file);
  }
  
  /**
   * The only view calls this presenter needs beyond MvpView; TabPersonal implements them.
   */
  public static abstract interface TabPersonalView
    extends MvpView
  {
    public abstract void hideLoading();
    
    public abstract void showLoading(String message, boolean cancelable);
    
    public abstract void showMessage(String message);
    
    public abstract void showUser(User user);
  }
}
