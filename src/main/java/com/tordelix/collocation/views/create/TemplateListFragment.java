/*
 * Fragment form of the template grid. The presenter fills it through setData and the paging calls,
 * and the load proxy's trigger goes back to the presenter. A tapped template opens the template
 * board. A share-locked one instead shows a dialog whose button shares the presenter's message.
 * This class keeps no pending id and reloads nothing after a share.
 */
package com.tordelix.collocation.views.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.HeaderFooterGridView;
import com.tordelix.app.net.model.Template;
import com.tordelix.app.net.model.TemplateListWrapper;
import com.tordelix.collocation.adapter.TemplateListAdapter;
import com.tordelix.collocation.mvp.MvpLceFragment;
import com.tordelix.collocation.mvp.MvpLceLoadView;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.views.freedom.TemplateBoardActivity;
import com.tordelix.collocation.widget.CustomDialog;
import com.tordelix.collocation.widget.LoadListViewProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.tordelix.collocation.R;

public class TemplateListFragment
  extends MvpLceFragment<TemplateListWrapper, MvpLceLoadView<TemplateListWrapper>, TemplateListPresenter>
  implements MvpLceLoadView<TemplateListWrapper>
{
  HeaderFooterGridView gridView;
  private TemplateListAdapter adapter;
  private List<Template> templates;
  private LoadListViewProxy loadProxy;
  
  private void showShareDialog(TemplateListWrapper.ShareMessage message)
  {
    // When the presenter gives a null message, no dialog appears.
    if (message != null) {
      new CustomDialog.Builder(getActivity()).setMessage(message.getTitle()).setPositiveButton(R.string.str_01db, new TemplateListFragmentWeixinShareListener(this, message)).show();
    }
  }
  
  @Override
  public void inflateContent(LayoutInflater inflater, ViewGroup container)
  {
    // The layout is attached directly into the container that the base class supplies.
    inflater.inflate(R.layout.fragment_template_list, container, true);
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The list and adapter are made here so they outlive view re-creation; onViewCreated only
    // reattaches the adapter.
    this.templates = new ArrayList();
    this.adapter = new TemplateListAdapter(this.templates);
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    ButterKnife.inject(this, view);
    this.gridView = ((HeaderFooterGridView)view.findViewById(R.id.gvGoods));
    this.loadProxy = new LoadListViewProxy(this.gridView);
    this.loadProxy.setTriggerOffset(2);
    this.gridView.setAdapter(this.adapter);
    this.loadProxy.setOnLoadListener(new TemplateListFragmentLoadListener(this));
    // The base class's onViewCreated runs last, after gridView, the adapter and the load listener
    // are wired.
    super.onViewCreated(view, savedInstanceState);
  }
  
  public void setData(TemplateListWrapper wrapper)
  {
    // The list is refilled in place because the adapter holds this same list object.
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
    // Only a SHARE_LOCK badge diverts to the share dialog; a null badge falls through to the
    // board.
    if ((template.getBadge() != null) && (template.getBadge() == Template.Badge.SHARE_LOCK))
    {
      showShareDialog(this.presenter.getShareMessage());
      return;
    }
    Intent intent = TemplateBoardActivity.createIntent(getContext(), template);
    startActivity(intent);
  }
  
  protected TemplateListPresenter createPresenter()
  {
    return new TemplateListPresenter();
  }
  
}
