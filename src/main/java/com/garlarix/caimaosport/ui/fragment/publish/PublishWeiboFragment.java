/*
 * Publishes a post from a form: a spinner of tribe names, a text field and a row of picture
 * thumbnails. The tribes list backs the spinner by position. It holds the one tribe from the
 * arguments, or GetTribesTask fills it from every group of the server's tribe list. choosePictures
 * replaces the held pictures with the gallery's choice. publish runs the login and text checks,
 * then gives a copy of the pictures to PublishTask, which turns each into an upload file and sends
 * the post in the background.
 */
package com.garlarix.caimaosport.ui.fragment.publish;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.CommenResultBean;
import com.garlarix.caimaosport.support.bean.TribeBean;
import com.garlarix.caimaosport.support.bean.TribeGroupBean;
import com.garlarix.caimaosport.support.event.MessageEvent;
import com.garlarix.caimaosport.support.helper.checker.CheckHandler;
import com.garlarix.caimaosport.support.helper.checker.LoginChecker;
import com.garlarix.caimaosport.support.helper.checker.SubmitTextChecker;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.CMUtil;
import com.garlarix.caimaosport.support.util.FastJsonUtils;
import com.garlarix.caimaosport.ui.activity.base.MyFragmentContainerActivity;
import com.garlarix.caimaosport.ui.fragment.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import org.aisen.android.common.utils.ScreenUtils;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.activity.container.FragmentArgs;
import org.greenrobot.eventbus.EventBus;

/**
 * Writes a post: the tribe it goes to (the given one, or one chosen from all tribes), the text
 * and up to nine pictures from the gallery. On success it posts the sticky "SEND_WEIBO_SUCCESS"
 * that the post lists refresh on, and closes.
 */
public class PublishWeiboFragment extends BaseFragment {

    /**
     * The request code GalleryFinal is opened with; the result comes back through the callback in
     * choosePictures, not through onActivityResult.
     */
    private static final int REQUEST_CODE_PICTURES = 1002;

    /**
     * The most pictures the gallery lets the user pick in one go.
     */
    private static final int MAX_PICTURES = 9;

    /**
     * A null tribe lets the user choose one.
     */
    public static void launch(Fragment from, TribeBean tribe) {
        FragmentArgs args = new FragmentArgs();
        args.add("tribe", tribe);
        MyFragmentContainerActivity.launch(from, PublishWeiboFragment.class, args);
    }

    @ViewInject(id = R.id.tribeSpinner)
    Spinner tribeSpinner;

    @ViewInject(id = R.id.contentEt)
    EditText contentEt;

    @ViewInject(id = R.id.picturesLayout)
    LinearLayout picturesLayout;

    @ViewInject(id = R.id.addPicture, click = "choosePictures")
    View addPicture;

    @ViewInject(id = R.id.send, click = "publish")
    View send;

    /**
     * Kept in the same order as the spinner's names, so the selected position indexes this list.
     */
    private final List<TribeBean> tribes = new ArrayList<>();

    /**
     * Holds the current gallery choice until publish copies it.
     */
    private final List<PhotoInfo> pictures = new ArrayList<>();

    @Override
    public int inflateContentView() {
        return R.layout.fragment_publish_weibo;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setTitle(R.string.publish_weibo);
        setDisplayHomeAsUpEnabled(true);

        TribeBean tribe = (TribeBean) getArguments().getSerializable("tribe");
        if (tribe != null) {
            // A given tribe becomes the only spinner entry; it also makes the list non-empty, so
            // requestData loads nothing.
            setTribes(Collections.singletonList(tribe));
        }
    }

    @Override
    public void requestData() {
        // Loads all tribes only while the list is empty, so a given tribe or an earlier load skips
        // the request.
        if (tribes.isEmpty()) {
            new GetTribesTask().execute();
        }
    }

    private void setTribes(List<TribeBean> list) {
        tribes.clear();
        tribes.addAll(list);
        List<String> names = new ArrayList<>();
        for (TribeBean tribe : tribes) {
            names.add(tribe.getGname());
        }
        // The spinner shows each tribe's gname, at the same position as in tribes.
        tribeSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, names));
    }

    void choosePictures(View view) {
        GalleryFinal.openGalleryMuti(REQUEST_CODE_PICTURES, MAX_PICTURES, new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                // The new choice replaces the pictures chosen before.
                pictures.clear();
                picturesLayout.removeAllViews();
                // Thumbnails are 64dp squares, converted to pixels for the screen density.
                int size = ScreenUtils.dp2px(getActivity(), 64);
                for (PhotoInfo photo : resultList) {
                    pictures.add(photo);
                    SimpleDraweeView picture = new SimpleDraweeView(getActivity());
                    picture.setImageURI(Uri.fromFile(new File(photo.getPhotoPath())));
                    picturesLayout.addView(picture, new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
                showMessage(errorMsg);
            }
        });
    }

    void publish(View view) {
        if (isShortTimeFromLast("publish")) {
            return;
        }
        // Not logged in opens the login screen; empty text is refused with a tip.
        CheckHandler loginChecker = new LoginChecker();
        loginChecker.setNextChecker(new SubmitTextChecker(contentEt.getText().toString()));
        loginChecker.check();
        if (!loginChecker.isSuccess()) {
            return;
        }
        // With no tribe to choose from the id stays 0, and the server answers why.
        int position = tribeSpinner.getSelectedItemPosition();
        // getSelectedItemPosition returns -1 (Spinner's INVALID_POSITION) when the spinner has no
        // entries; that is the case that sends 0.
        int tribeId = position >= 0 ? tribes.get(position).getId() : 0;
        // The pictures are copied, so a later gallery choice cannot change the list the running
        // task reads.
        new PublishTask(tribeId, contentEt.getText().toString(), new ArrayList<>(pictures)).execute();
    }

    private class GetTribesTask extends WorkTask<Void, Void, List<TribeBean>> {

        @Override
        public List<TribeBean> workInBackground(Void... params) throws TaskException {
            List<TribeBean> all = new ArrayList<>();
            String result = SDK.newInstance().getTribeList();
            // A reply without allGroups gives an empty list. Each group's children are appended in
            // order, so groups of 3 and 2 tribes give 5 spinner entries.
            for (TribeGroupBean group : FastJsonUtils.getBeanList(JSON.parseObject(result), "allGroups", TribeGroupBean.class)) {
                all.addAll(group.getChildren());
            }
            return all;
        }

        @Override
        protected void onSuccess(List<TribeBean> result) {
            // Skips the spinner update when the fragment has been detached during the load.
            if (getActivity() != null) {
                setTribes(result);
            }
        }
    }

    private class PublishTask extends WorkTask<Void, Void, CommenResultBean> {

        private final int tribeId;
        private final String content;
        private final List<PhotoInfo> photos;

        PublishTask(int tribeId, String content, List<PhotoInfo> photos) {
            super(getActivity());
            this.tribeId = tribeId;
            this.content = content;
            this.photos = photos;
        }

        @Override
        public CommenResultBean workInBackground(Void... params) throws TaskException {
            File[] files = new File[photos.size()];
            for (int i = 0; i < files.length; i++) {
                // Each picture's path becomes the file CMUtil.getUploadFile returns for it, in the
                // order the pictures were chosen.
                files[i] = CMUtil.getUploadFile(getActivity(), new File(photos.get(i).getPhotoPath()));
            }
            // The pictures go as files, so no picture text is sent.
            return SDK.newInstance().publishWeibo(tribeId, content, null, files);
        }

        @Override
        protected void onSuccess(CommenResultBean result) {
            if (result.isSuccess()) {
                // Sticky, so a post list that subscribes after this screen has closed still gets
                // the event.
                EventBus.getDefault().postSticky(new MessageEvent("SEND_WEIBO_SUCCESS"));
                showMessage(R.string.publish_success);
                // Closes the container activity, which hosts only this fragment.
                getActivity().finish();
            } else {
                showMessage(result.getErrorMessage());
            }
        }

        @Override
        protected void onFailure(TaskException exception) {
            // The task's exception message is shown as is; the form stays filled so the post can
            // be sent again.
            showMessage(exception.getMessage());
        }
    }
}
