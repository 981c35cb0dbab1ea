/*
 * Loads album cards into a card list page by page and picks the endpoint from the fragment
 * arguments. The "userAlbum" list type uses the user endpoints with a uid, and type "like" selects
 * liked albums. Other list types use the general album list. A refresh asks for items newer than
 * the first card and puts them at the top, while loading more asks past the last card and adds to
 * the bottom.
 */
package com.braritro.market.fragment.album;

import android.os.Bundle;

import com.braritro.market.card.AlbumCard;
import com.braritro.market.entity.AlbumEntity;
import com.braritro.market.fragment.BaseCardListFragment;
import com.braritro.market.responseInfo.AlbumListResponseInfo;
import com.braritro.market.util.UiUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class AlbumListFragment extends BaseCardListFragment {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // "listType" must be present in the arguments. Only lists other than "userAlbum" get a 48-unit
    // top margin for toasts, which is converted by getPixels.
    if(!getArguments().getString("listType").equals("userAlbum"))
      setToastTopMargin(UiUtils.getPixels(48));
  }

  @Override
  protected void onDataLoadStart(RequestParams params, DataRequestCallBack callBack) {
    String requests = "/album/getAlbumList";
    // Paging is keyed on card ids. If the cards run from id 30 down to 21, a refresh sends
    // firstItemId=30 and loading more sends lastItemId=21. An empty list sends empty strings.
    if(callBack.isRefresh()){
      AlbumCard firstAlbumCard = (AlbumCard)getFirstCardItem(AlbumCard.class);
      AlbumEntity firstAlbum = firstAlbumCard!=null?firstAlbumCard.getAlbumEntity():null;
      params.addQueryStringParameter("firstItemId", firstAlbum==null?"":firstAlbum.getId()+"");
      params.addQueryStringParameter("lastItemId", "");
    }else{
      AlbumCard lastAlbumCard = (AlbumCard)getLastCardItem(AlbumCard.class);
      AlbumEntity lastAlbum = lastAlbumCard!=null?lastAlbumCard.getAlbumEntity():null;
      params.addQueryStringParameter("firstItemId", "");
      params.addQueryStringParameter("lastItemId", lastAlbum==null?"":lastAlbum.getId()+"");
    }

    if(getArguments().getString("listType").equals("userAlbum")){
      if(getArguments().getString("type", "").equals("like"))
        requests = "/user/getAlbumLikeList";
      else
        requests = "/user/getAlbumList";
      // A missing uid is sent as "0".
      params.addQueryStringParameter("uid", ""+getArguments().getInt("uid", 0));
    }

    mHttpHandler = getHttpUtils().send(HttpRequest.HttpMethod.GET, requests, params, callBack);
  }

  @Override
  protected String onDataLoadSuccess(ResponseInfo<String> responseInfo, boolean isRefresh, boolean isForce) {
    AlbumListResponseInfo response = new Gson().fromJson(responseInfo.result, AlbumListResponseInfo.class);
    String errorMsg = null;
    int status = response.getStatus();
    // A positive status means success and returns null. Status 0 returns an empty message, and a
    // negative status returns the server's message.
    if(status>0) {
      List<AlbumEntity> list = response.getData();
      int offset = 0;
      for(int i=0; i<list.size(); i++) {
        AlbumCard albumCard = new AlbumCard(mContext);
        albumCard.setAlbumEntity(list.get(i));
        if(isRefresh) {
          // offset stays 0, so on refresh the new cards take positions 0..n-1 in the order the
          // response gives them, above the existing cards. For example, 3 new cards go to 0, 1 and
          // 2.
          mCardList.add(offset + i, albumCard);
        }else{
          mCardList.add(albumCard);
        }
      }
      mAdapter.notifyDataSetChanged();
    }else if(status == 0){
      errorMsg = "";
    }else{
      errorMsg = response.getMessage();
    }
    return errorMsg;
  }

    /**
     * AlbumPagerFragment calls this so it does not hide its button over an empty list.
     */
    public boolean hasData(){
        return mCardList!=null && mCardList.size()>0;
    }
}
