/*
 * Lists templates in a paged grid and opens a tapped one on the template board. The presenter
 * pushes rows through setData and paging state through showLoadMoreButton and showNoMoreData, and
 * the load proxy's trigger calls back into the presenter. A share-locked template is not opened;
 * its id is kept and a share dialog is shown. When request 100 returns or a successful
 * WeixinShareEvent arrives, the dialog is closed and templates are reloaded for that id. When
 * launched with action.send_to_chat, the board's result is passed back to this activity's caller.
 */
package com.tordelix.collocation.views.create;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.HeaderFooterGridView;
import com.tordelix.app.net.model.Template;
import com.tordelix.app.net.model.TemplateListWrapper;
import com.tordelix.collocation.adapter.TemplateListAdapter;
import com.tordelix.collocation.event.WeixinShareEvent;
import com.tordelix.collocation.mvp.MvpLceActivity;
import com.tordelix.collocation.mvp.MvpLceLoadView;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.views.freedom.TemplateBoardActivity;
import com.tordelix.collocation.widget.CustomDialog;
import com.tordelix.collocation.widget.LoadListViewProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.tordelix.collocation.R;
import android.app.Activity;

public class TemplateListActivity
  extends MvpLceActivity<TemplateListWrapper, MvpLceLoadView<TemplateListWrapper>, TemplateListPresenter>
  implements MvpLceLoadView<TemplateListWrapper>
{
  HeaderFooterGridView gridView;
  private TemplateListAdapter adapter;
  private List<Template> templates;
  /**
   * Holds the id of the share-locked template tapped last; onItemClicked sets it, and the
   * share-completion paths read it.
   */
  private String pendingShareTemplateId;
  /**
   * Keeps the last shown share dialog so that a completed share can dismiss it.
   */
  private Dialog dialog;
  private LoadListViewProxy loadProxy;
  
  private void showShareDialog(TemplateListWrapper.ShareMessage message)
  {
    // When the presenter gives a null message, no dialog appears and the tap does nothing further.
    if (message != null) {
      this.dialog = new CustomDialog.Builder(this).setTitle(message.getTitle()).setPositiveButton(R.string.str_01da, new TemplateListActivitySmsShareListener(this, message)).show();
    }
  }
  
  public void setData(TemplateListWrapper wrapper)
  {
    // The contents are replaced in place because the adapter holds this same list object.
    this.templates.clear();
    Collections.addAll(this.templates, wrapper.getTemplates());
    this.adapter.notifyDataSetChanged();
  }
  
  @Override
  public void showLoadMoreButton()
  {
    this.loadProxy.showPullHint();
  }
  
  @Override
  public void showNoMoreData()
  {
    this.loadProxy.setLoadEnd();
  }
  
  void onItemClicked(int position)
  {
    Template template = this.adapter.getTemplate(position);
    // A template with badge SHARE_LOCK opens the share dialog instead of the board; a null badge
    // falls through to the board.
    if ((template.getBadge() != null) && (template.getBadge() == Template.Badge.SHARE_LOCK))
    {
      this.pendingShareTemplateId = template.getId();
      showShareDialog(this.presenter.getShareMessage());
      return;
    }
    Intent intent = TemplateBoardActivity.createIntent(getContext(), template);
    String action = getIntent().getAction();
    // In send-to-chat mode the board is started for result 101 with the friend extra forwarded, so
    // onActivityResult can hand the board's result back.
    if ("action.send_to_chat".equals(action))
    {
      intent.setAction(action);
      intent.putExtra("extra.friend", (Parcelable)getIntent().getParcelableExtra("extra.friend"));
      startActivityForResult(intent, 101);
      return;
    }
    startActivity(intent);
  }
  
  @Override
  protected void goBack()
  {
    onBackPressed();
  }
  
  protected TemplateListPresenter createPresenter()
  {
    return new TemplateListPresenter();
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Request 100 is handled whatever the resultCode is, reloading with the pending id.
    if (requestCode == 100)
    {
      if ((this.dialog != null) && (this.dialog.isShowing())) {
        this.dialog.dismiss();
      }
      this.presenter.loadTemplates(this.pendingShareTemplateId, 1);
    }
    else if ((requestCode == 101) && (resultCode == Activity.RESULT_OK))
    {
      // Passes the board's data to whoever opened this list, then closes it.
      setResult(RESULT_OK, data);
      finish();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_template_list);
    // Injection fills gridView, which the load proxy and adapter wiring below need.
    ButterKnife.inject(this);
    setLeftButton(R.drawable.ic_title_back, R.drawable.bg_titlebar_button);
    this.loadProxy = new LoadListViewProxy(this.gridView);
    this.loadProxy.setTriggerOffset(2);
    // The list is created before the adapter, and the adapter keeps it for setData to refill.
    this.templates = new ArrayList();
    this.adapter = new TemplateListAdapter(this.templates);
    this.gridView.setAdapter(this.adapter);
    this.loadProxy.setOnLoadListener(new TemplateListActivityLoadListener(this));
  }
  
  @Override
  public void onEventMainThread(WeixinShareEvent event)
  {
    super.onEventMainThread(event);
    // Only a successful share with a pending id reloads; TextUtils.isEmpty skips a null or empty
    // id.
    if ((event.success) && (!TextUtils.isEmpty(this.pendingShareTemplateId)))
    {
      if ((this.dialog != null) && (this.dialog.isShowing())) {
        this.dialog.dismiss();
      }
      this.presenter.loadTemplates(this.pendingShareTemplateId, 1);
    }
  }
}
