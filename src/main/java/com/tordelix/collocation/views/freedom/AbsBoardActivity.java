/*
 * An abstract activity hosting an editable board: subclasses supply the view, a bitmap of it, its
 * current state and a template id, and this class loads, tracks and saves drafts around them. At
 * start it applies a draft or a goods item passed in the intent, or offers to resume an auto-saved
 * unsaved draft. Saving runs a chain: saveBoard renders a snapshot in GenImagesTask,
 * saveBoardDraft uploads the image with a fetched token through the Qiniu UploadManager, then
 * uploadDraft posts the draft, and any failure falls back to a local draft through DraftHelper.
 * The shared field boardDraft (last snapshot, image path, upload key, state) decides whether a
 * step is skipped or repeated. pendingAction records what the user wanted after saving, and
 * handleSaveAction runs it once the chain ends.
 */
package com.tordelix.collocation.views.freedom;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UpCompletionHandler;
import com.tordelix.app.net.api.CardAPI;
import com.tordelix.app.net.api.DraftAPI;
import com.tordelix.app.net.api.GoodsAPI;
import com.tordelix.app.net.api.TemplateAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.Draft;
import com.tordelix.app.net.model.GoodsDetailResult;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.QiniuToken;
import com.tordelix.app.net.model.Template;
import com.tordelix.app.util.BitmapUtils;
import com.tordelix.app.util.ImageLoaderUtils;
import com.tordelix.app.util.LogUtil;
import com.tordelix.app.util.LoginUtils;
import com.tordelix.app.util.TemplateUtils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.event.CrashEvent;
import com.tordelix.collocation.views.BaseFragmentActivity;
import com.tordelix.collocation.views.account.LoginActivity;
import com.tordelix.collocation.views.post.PostActivity;
import com.tordelix.collocation.widget.CustomDialog;

import org.json.JSONObject;

import java.io.File;

/**
 * Subclasses must implement getBoardView, getBoardBitmap, getBoardState2, getTemplateId2 and
 * onDraftLoaded. applyDraft sizes loaded states from the board view's width and height, so the
 * view must be laid out before a draft is applied.
 */
public abstract class AbsBoardActivity extends BaseFragmentActivity {
    /**
     * When the launching intent carries this action, PostActivity is started for a result and its
     * result is passed on to this activity's caller.
     */
    private static final String ACTION_SEND_TO_CHAT = "action.send_to_chat";

    /**
     * The last loaded or saved snapshot. It is null until the first save or draft load, and
     * isStateSaved compares the live board against it.
     */
    BoardDraft boardDraft;
    /**
     * Set before each saveBoard call and read by the upload callbacks to choose the follow-up in
     * handleSaveAction. The field is not reset after it is handled.
     */
    SaveDraftAction pendingAction;
    /**
     * Set when the user discards changes or a chat send succeeds, so that autoSaveDraft in
     * onDestroy does not stash work the user chose to drop.
     */
    boolean draftSaved = false;
    /**
     * True while a template request is in flight. onCancel clears it so that a late success does
     * not load the draft.
     */
    boolean loadingTemplate = false;

    /**
     * Shared helper obtained with the application context. It stores the unsaved draft per
     * template and local drafts with their images.
     */
    DraftHelper draftHelper;

    /**
     * True from onCreate until onDestroy. Network callbacks check it through isActive before
     * touching dialogs, toasts or the board.
     */
    private boolean isAlive;

    private static final int REQUEST_CODE_PICK_DRAFTS = 103;
    private static final int REQUEST_CODE_SEND_TO_CHAT = 105;

    /**
     * Holds at most one snapshot task. Starters skip while it is unfinished, and onStop cancels
     * it.
     */
    private GenImagesTask imageTask;

    /**
     * Saving uploads to the server, so a login is required first. SAVE_BOARD makes the end of the
     * chain only show a success toast.
     */
    public void onSaveClicked() {
        if (LoginUtils.isLoggedIn()) {
            pendingAction = new SaveDraftAction();
            pendingAction.type = SaveDraftAction.SAVE_BOARD;

            saveBoard();
        } else {
            showLoginDialog();
        }
    }

    /**
     * Resets at once when nothing would be lost. Otherwise it asks: "yes" saves and resets after
     * confirmation, "no" resets and drops the changes.
     */
    public void onDoneClicked() {
        if (isBoardEmpty() || isStateSaved()) {
            getBoardView().resetBoard();
            return;
        }
        new CustomDialog.Builder(this)
                .setTitle(R.string.dialog_exit_save_message)
                .setPositiveButton(R.string.dialog_exit_save_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If the user is not logged in, only the login prompt appears and the
                        // board is left as it is.
                        if (LoginUtils.isLoggedIn()) {
                            pendingAction = new SaveDraftAction();
                            pendingAction.type = SaveDraftAction.RESET_BOARD;

                            saveBoard();
                        } else {
                            showLoginDialog();
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_exit_save_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getBoardView().resetBoard();
                    }
                })
                .show();
    }

    @Override
    protected void goBack() {
        // Same prompt as the last branch of onBackPressed, but without the login check and without
        // the isReady shortcut.
        if (!isBoardEmpty() && !isStateSaved()) {
            new CustomDialog.Builder(this)
                    .setTitle(R.string.dialog_exit_save_message)
                    .setPositiveButton(R.string.dialog_exit_save_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // FINISH makes handleSaveAction show a confirmation whose button
                            // leaves the activity.
                            pendingAction = new SaveDraftAction();
                            pendingAction.type = SaveDraftAction.FINISH;

                            saveBoard();
                        }
                    })
                    .setNegativeButton(R.string.dialog_exit_save_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Marks the work as deliberately discarded so onDestroy does not
                            // auto-save it.
                            draftSaved = true;
                            // Calls the superclass directly to bypass this class's onBackPressed,
                            // which would prompt again.
                            AbsBoardActivity.super.onBackPressed();
                        }
                    })
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Template id of the subclass. It keys the unsaved-draft store, tags new drafts and is sent as
     * the template when a draft is saved to the server.
     */
    protected abstract String getTemplateId2();

    @Override
    public void onCancel(DialogInterface dialog) {
        // On a dialog cancel, clearing loadingTemplate makes a pending template success skip
        // loading. Queued requests tagged "request.draft_template" are also cancelled.
        super.onCancel(dialog);

        loadingTemplate = false;
        TordeLixApplication.getInstance().cancelAll("request.draft_template");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        draftHelper = DraftHelper.getInstance(getApplicationContext());
        // Runs on every creation and deletes leftover snapshot files and unused draft images in
        // the background.
        clearCachedPosts();

        isAlive = true;
    }


    @Override
    protected void onDestroy() {
        // Cleared first so in-flight callbacks stop updating UI for this instance.
        isAlive = false;
        loadingTemplate = false;

        // Stashes an unsaved board so promptResumeDraft can offer it on the next open. It is
        // skipped if the board is empty, matches the saved state or was discarded.
        autoSaveDraft();
        super.onDestroy();
    }

    /**
     * On a CrashEvent the current board is stashed the same way as on destroy, so the work can be
     * offered again later.
     */
    public void onEvent(CrashEvent event) {
        autoSaveDraft();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Only on a fresh start. When the activity is recreated with saved state, nothing is
        // reloaded here.
        if (savedInstanceState == null) {
            // 两种：1.根据选择的草稿，载入；2.首先查看是否存在未保存草稿，询问是否载入

            Draft draft = getIntent().getParcelableExtra("extra.draft");
            if (draft != null) {
                // An empty or "0" template id means there is no template to fetch, so the draft is
                // applied directly. Otherwise its template is fetched first. onActivityResult uses
                // the same rule.
                if (TextUtils.isEmpty(draft.getTemplateId()) || draft.getTemplateId().equals("0")) {
                    loadDraft(draft);
                } else {
                    loadDraftTemplate(draft);
                }
            } else if (getIntent().hasExtra("extra.goods")) {
                Goods goods = getIntent().getParcelableExtra("extra.goods");
                // The goods detail is fetched and placed on the board when it arrives. Errors are
                // ignored.
                loadGoods(goods.getSource(), goods.getSourceId());
            } else {
                // With no draft or goods extra, the only source left is an auto-saved unsaved
                // draft.
                promptResumeDraft();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // A cancelled AsyncTask does not run onPostExecute, so no upload or PostActivity launch
        // follows. Nulling the field lets the next request start a fresh task.
        if (imageTask != null && imageTask.getStatus() != AsyncTask.Status.FINISHED) {
            imageTask.cancel(true);
            imageTask = null;
        }
    }


    @Override
    protected void onRightButtonClicked() {
        // An empty board produces the general_error_net toast instead of a post.
        if (!isBoardEmpty()) {
            getBoardView().invalidateBoard();

            Bitmap bitmap = getBoardView().captureBitmap();
            if (bitmap != null) {
                startPostGeneration(bitmap, getBoardView().getBoardState().getGoods());
            }
        } else {
            showToast(R.string.general_error_net, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Ignored while a task is still running, so repeated taps do not start a second generation.
     * The goods are passed on to PostActivity.
     */
    protected void startPostGeneration(Bitmap bitmap, Goods[] goods) {
        if (imageTask == null || imageTask.getStatus() == AsyncTask.Status.FINISHED) {
            imageTask = new GenImagesTask(goods, GenImagesTask.MODE_POST);
            imageTask.execute(bitmap);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PICK_DRAFTS) {
            if (resultCode == RESULT_OK) {
                Draft draft = data.getParcelableExtra("extra.draft");
                if (TextUtils.isEmpty(draft.getTemplateId()) || draft.getTemplateId().equals("0")) {
                    loadDraft(draft);
                } else {
                    loadDraftTemplate(draft);
                }
            }
        } else if (requestCode == REQUEST_CODE_SEND_TO_CHAT) {
            // After PostActivity reports success, the board is stashed and draftSaved is set so
            // onDestroy does not stash it twice. The data is then returned to the caller and the
            // activity finishes.
            if (resultCode == RESULT_OK) {
                autoSaveDraft();
                draftSaved = true;

                setResult(RESULT_OK, data);
                finish();
            }
        }
        // The superclass also receives every request code, including the login result from
        // showLoginDialog, which this class does not handle itself.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While the board view reports isReady, back only invalidates the board and the activity
        // stays open.
        if (getBoardView().isReady()) {
            getBoardView().invalidateBoard();
        } else if (isBoardEmpty() || isStateSaved()) {
            super.onBackPressed();
        } else {
            new CustomDialog.Builder(this)
                    .setTitle(R.string.dialog_exit_save_message)
                    .setPositiveButton(R.string.dialog_exit_save_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pendingAction = new SaveDraftAction();
                            pendingAction.type = SaveDraftAction.FINISH;

                            saveBoard();
                        }
                    })
                    .setNegativeButton(R.string.dialog_exit_save_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            draftSaved = true;
                            AbsBoardActivity.super.onBackPressed();
                        }
                    })
                    .show();
        }
    }

    /**
     * Fetches the draft's template, attaches it and then goes through loadDraft, which may ask to
     * save the current board first.
     */
    private void loadDraftTemplate(Draft draft) {
        //请求draft的模板
        loadingTemplate = true;
        showProgressDialog("", true);
        Request request = TemplateAPI.getTemplate(draft.getTemplateId(), new RequestCallback<Template>() {
            @Override
            public void onSuccess(Template result) {
                if (isActive()) {
                    dismissProgressDialog();
                    // False here means the progress dialog was cancelled during the request, so
                    // the result is dropped.
                    if (loadingTemplate) {
                        draft.setTemplate(result);
                        loadDraft(draft);
                    }
                }
                // Cleared even when the activity is gone, so the flag never stays set after a
                // response.
                loadingTemplate = false;
            }

            @Override
            public void onError(int code, String message) {
                loadingTemplate = false;
                if (isActive()) {
                    dismissProgressDialog();
                    showToast(message, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure() {
                loadingTemplate = false;
                if (isActive()) {
                    dismissProgressDialog();
                    showToast(R.string.general_error_retry, Toast.LENGTH_SHORT);
                }
            }
        });
        request.setTag("request.draft_template");
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Like loadDraftTemplate, but it hands the draft straight to onDraftLoaded. It skips
     * applyDraft, so boardDraft is not updated and no save prompt appears. promptResumeDraft uses
     * it.
     */
    final void reloadDraftTemplate(Draft draft) {
        //请求draft的模板
        loadingTemplate = true;
        showProgressDialog("", true);
        Request request = TemplateAPI.getTemplate(draft.getTemplateId(), new RequestCallback<Template>() {
            @Override
            public void onSuccess(Template result) {
                if (isActive()) {
                    dismissProgressDialog();
                    if (loadingTemplate) {
                        draft.setTemplate(result);
                        onDraftLoaded(draft);
                    }
                }
                loadingTemplate = false;
            }

            @Override
            public void onError(int code, String message) {
                loadingTemplate = false;
                if (isActive()) {
                    dismissProgressDialog();
                    showToast(message, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure() {
                loadingTemplate = false;
                if (isActive()) {
                    dismissProgressDialog();
                    showToast(R.string.general_error_retry, Toast.LENGTH_SHORT);
                }
            }
        });
        request.setTag("request.draft_template");
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Only a successful result while the activity is alive changes the board. Errors and failures
     * are silently ignored.
     */
    private void loadGoods(String source, String source_id) {
        Request request = GoodsAPI.fetchGoodsDetail(source, source_id, new RequestCallback<GoodsDetailResult>() {
            @Override
            public void onSuccess(GoodsDetailResult result) {
                if (isActive()) {
                    Goods goods = result.getGoods();
                    if (goods != null) {
                        getBoardView().setGoodsAt(-1, goods);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onFailure() {

            }
        });
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }


    /**
     * A non-empty local id marks the draft LOCAL, otherwise SAVED, so isStateSaved treats the
     * freshly loaded board as saved.
     */
    private void applyDraft(Draft draft) {
        if (boardDraft == null) {
            boardDraft = new BoardDraft();
        }
        if (!TextUtils.isEmpty(draft.getLocalId())) {
            boardDraft.setState(BoardDraft.State.LOCAL);
        } else {
            boardDraft.setState(BoardDraft.State.SAVED);
        }
        BoardState boardState = TemplateUtils.toBoardState(draft);
        AbsBoardView boardView = getBoardView();
        // The state is scaled to the board view's current size before being stored as the
        // snapshot, so later comparisons use the same scale as the live board.
        boardState = boardState.scaleTo(boardView.getWidth(), boardView.getHeight());
        boardDraft.setBoardState(boardState);
        // Clearing the image path and upload key forces the next save to render and upload a new
        // snapshot.
        boardDraft.setImagePath(null);
        boardDraft.setQiniuKey(null);
        boardDraft.setDraft(draft);
        onDraftLoaded(draft);
    }

    /**
     * Implemented by subclasses to put the draft's content on the board.
     */
    protected abstract void onDraftLoaded(Draft draft);

    /**
     * Runs on a background thread and deletes files in the temp directory whose names start with
     * "post", which is the mode string GenImagesTask passes for post snapshots. It then asks
     * DraftHelper to remove unused draft images.
     */
    private void clearCachedPosts() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                File appDir = BitmapUtils.getTempDirOrFallback(getApplicationContext());
                if (appDir.exists() && appDir.isDirectory()) {
                    File[] files = appDir.listFiles();
                    for (File f : files) {
                        if (f.getName().startsWith("post")) {
                            f.delete();
                        }
                    }
                }

                draftHelper.deleteUnusedImages();
                return null;
            }
        }.execute();
    }

    private boolean isActive() {
        return isAlive;
    }

    /**
     * Returns false if either state is null, so a missing snapshot never counts as equal. Children
     * are compared by position: lists of different length differ, a null at the same index on both
     * sides matches, and otherwise ChildState.matches decides. Example: [a, null] against [b,
     * null] is equal only if a.matches(b), while [a] against [a, null] is false because the
     * lengths differ.
     */
    private static boolean statesEqual(BoardState s1, BoardState s2) {
        if (s1 != null && s2 != null) {
            BoardState.ChildState[] children1 = s1.getChildren();
            BoardState.ChildState[] children2 = s2.getChildren();
            if (children1.length == children2.length) {
                for (int i = 0; i < children1.length; i++) {
                    if (children1[i] == null && children2[i] == null) {
                        continue;
                    }

                    if (children1[i] == null || children2[i] == null) {
                        return false;
                    }

                    if (!children1[i].matches(children2[i])) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    // 询问是否读取未保存的草稿
    private void promptResumeDraft() {
        final Draft draft = draftHelper.loadUnsavedDraft(getTemplateId2());
        if (draft != null && TextUtils.equals(getTemplateId2(), draft.getTemplateId())) {
            new CustomDialog.Builder(this)
                    .setTitle(R.string.dialog_exit_resume_message)
                    .setPositiveButton(R.string.dialog_exit_resume_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            draftHelper.deleteUnsavedDraft(getTemplateId2());

                            if (TextUtils.isEmpty(draft.getTemplateId()) || draft.getTemplateId().equals("0")) {
                                AbsBoardActivity.this.onDraftLoaded(draft);
                            } else {
                                reloadDraftTemplate(draft);
                            }
                        }
                    })
                    .setNegativeButton(R.string.dialog_exit_resume_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            draftHelper.deleteUnsavedDraft(getTemplateId2());
                        }
                    })
                    .show();

        }
    }

    /**
     * Stashes the board only when it is non-empty, differs from the saved snapshot and was not
     * discarded. The server id, local id and card id are copied from the loaded draft so that
     * resuming keeps its identity.
     */
    private void autoSaveDraft() {
        if (!isBoardEmpty() && !isStateSaved() && !draftSaved) {
            BoardState boardState = getBoardState2();
            Draft draft = TemplateUtils.toDraft(boardState);
            if (boardDraft != null && boardDraft.getDraft() != null) {
                draft.setId(boardDraft.getDraft().getId());
                draft.setLocalId(boardDraft.getDraft().getLocalId());
                draft.setTemplateId(boardDraft.getDraft().getTemplateId());
                draft.setCardId(boardDraft.getDraft().getCardId());
            } else {
                draft.setTemplateId(getTemplateId2());
            }
            // The template id ends up as getTemplateId2 whichever branch ran, which matches the
            // key promptResumeDraft uses.
            draft.setTemplateId(getTemplateId2());
            draftHelper.saveUnsavedDraft(draft);
        }
    }

    /**
     * When the current board has unsaved changes, "yes" saves first and imports through
     * handleSaveAction's DRAFT_IMPORT case. "No" replaces the board at once.
     */
    private void loadDraft(final Draft draft) {
        if (isBoardEmpty() || isStateSaved()) {
            applyDraft(draft);
        } else {
            new CustomDialog.Builder(this)
                    .setTitle(R.string.dialog_exit_save_message)
                    .setPositiveButton(R.string.dialog_exit_save_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pendingAction = new SaveDraftAction();
                            pendingAction.type = SaveDraftAction.DRAFT_IMPORT;
                            pendingAction.draft = draft;

                            saveBoard();
                        }
                    })
                    .setNegativeButton(R.string.dialog_exit_save_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            applyDraft(draft);
                        }
                    })
                    .show();
        }
    }

    /**
     * Entry point of the save chain.
     */
    private void saveBoard() {
        BoardState boardState = getBoardState2();

        if (boardDraft == null) {
            boardDraft = new BoardDraft();
        }

        // A changed board replaces the snapshot and clears the image and key, so the whole chain
        // runs again. An unchanged board that is already SAVED returns with no toast and no
        // follow-up action. An unchanged board in any other state retries from the cached image or
        // key.
        if (!statesEqual(boardDraft.getBoardState(), boardState)) {
            boardDraft.setBoardState(boardState);
            boardDraft.setImagePath(null);
            boardDraft.setQiniuKey(null);
            boardDraft.setState(BoardDraft.State.POSTING);
        } else if (boardDraft.getState().equals(BoardDraft.State.SAVED)) {
            return;
        }

        //检测此时画布是否已生成截图，若有，直接保存草稿。若没有，截图生成图片
        if (!TextUtils.isEmpty(boardDraft.getImagePath())) {
            showProgressDialog("", false);
            saveBoardDraft(boardDraft);
        } else {
            // If a task is running or the subclass returns no bitmap, nothing happens and
            // pendingAction is not run.
            if (imageTask == null || imageTask.getStatus() == AsyncTask.Status.FINISHED) {
                Bitmap bitmap = getBoardBitmap();

                if (bitmap != null) {
                    // The bitmap is scaled to cover 512 by 512 before encoding. The MODE_DRAFT
                    // result continues in saveBoardDraft through handleResult.
                    bitmap = BitmapUtils.scaleBitmapToCover(bitmap, 512, 512);
                    imageTask = new GenImagesTask(null, GenImagesTask.MODE_DRAFT);
                    imageTask.execute(bitmap);
                }
            }
        }
    }

    /**
     * An upload key is kept after a successful image upload, so a retry only posts the draft and
     * does not upload the image again.
     */
    public void saveBoardDraft(BoardDraft boardDraft) {
        // 有key->上传草稿板
        // 没key->上传图片
        if (boardDraft.getQiniuKey() == null) {
            uploadImage(boardDraft);
        } else {
            uploadDraft(boardDraft.getQiniuKey(), boardDraft);
        }
    }

    /**
     * A token request returns the upload key and token, and then the file is put through the Qiniu
     * UploadManager. The configuration uses 256 KiB chunks and a 512 KiB put threshold.
     */
    private void uploadImage(final BoardDraft draft) {
        final File file = new File(draft.getImagePath());
        showProgressDialog("", false);
        Request r = CardAPI.getQiniuToken(new RequestCallback<QiniuToken>() {
            @Override
            public void onSuccess(QiniuToken result) {
                if (isActive()) {
                    Configuration config = new Configuration.Builder()
                            .chunkSize(256 * 1024)
                            .putThreshhold(512 * 1024)
                            .connectTimeout(10)
                            .responseTimeout(60)
                            .recorder(null).zone(UrlBuilder.uploadZone()).build();
                    final String key = result.getKey();
                    String token = result.getToken();
                    UploadManager uploadManager = new UploadManager(config);
                    uploadManager.put(file, key, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                            LogUtil.debug("user", "key\n" + responseInfo + ",\n" + jsonObject);
                            // The onFailure called here is the one of the enclosing token
                            // callback, so a failed upload takes the same local-draft fallback as
                            // a failed token request.
                            if (responseInfo == null || !responseInfo.isOK()) {
                                onFailure();
                                return;
                            }

                            // Storing the key on the BoardDraft lets later saves skip the image
                            // upload.
                            draft.setQiniuKey(key);

                            uploadDraft(key, draft);
                        }
                    }, null);
                }
            }

            @Override
            public void onError(int code, String message) {
                //失败，存Tmp
                Draft draftTmp = TemplateUtils.toDraft(draft.getBoardState());
                if (draft.getDraft() != null) {
                    draftTmp.setId(draft.getDraft().getId());
                    draftTmp.setLocalId(draft.getDraft().getLocalId());
                    draftTmp.setTemplateId(draft.getDraft().getTemplateId());
                    draftTmp.setImage(draft.getDraft().getImage());
                    draftTmp.setCardId(boardDraft.getDraft().getCardId());
                } else {
                    draftTmp.setTemplateId(getTemplateId2());
                }
                draftHelper.deleteDraftImage(draftTmp);
                draftTmp.setImage("file://" + file.getAbsolutePath());
                draftHelper.saveDraft(draftTmp);
                AbsBoardActivity.this.boardDraft.setState(BoardDraft.State.LOCAL);
                AbsBoardActivity.this.boardDraft.setDraft(draftTmp);

                if (isActive()) {
                    AbsBoardActivity.this.dismissProgressDialog();
                    // The pending action still runs, so leaving, resetting or importing continues
                    // after a local-only save.
                    if (pendingAction != null) {
                        handleSaveAction(pendingAction);
                    }
                    showToast(message + getString(R.string.draft_action_save_draft), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure() {
                // Same fallback as onError, with a toast that has no server message.
                Draft draftTmp = TemplateUtils.toDraft(draft.getBoardState());
                if (draft.getDraft() != null) {
                    draftTmp.setId(draft.getDraft().getId());
                    draftTmp.setLocalId(draft.getDraft().getLocalId());
                    draftTmp.setTemplateId(draft.getDraft().getTemplateId());
                    draftTmp.setImage(draft.getDraft().getImage());
                    draftTmp.setCardId(boardDraft.getDraft().getCardId());
                } else {
                    draftTmp.setTemplateId(getTemplateId2());
                }
                draftHelper.deleteDraftImage(draftTmp);
                draftTmp.setImage("file://" + file.getAbsolutePath());
                draftHelper.saveDraft(draftTmp);
                AbsBoardActivity.this.boardDraft.setState(BoardDraft.State.LOCAL);
                AbsBoardActivity.this.boardDraft.setDraft(draftTmp);

                if (isActive()) {
                    AbsBoardActivity.this.dismissProgressDialog();
                    if (pendingAction != null) {
                        handleSaveAction(pendingAction);
                    }
                    AbsBoardActivity.this.showToast(AbsBoardActivity.this.getString(R.string.draft_action_save_draft), Toast.LENGTH_SHORT);
                }
            }
        });
        // The shared Volley retry policy is applied to the token request; uploadDraft does the
        // same for the draft request.
        r.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(r);
    }

    /**
     * Follow-up run by handleSaveAction after the save chain. The draft field is used only by
     * DRAFT_IMPORT.
     */
    private static class SaveDraftAction {
        static final int SAVE_BOARD = 0;
        static final int FINISH = 1;
        static final int DRAFT_IMPORT = 2;
        static final int RESET_BOARD = 3;

        public int type;
        public Draft draft;
    }

    /**
     * Both buttons open LoginActivity, and the negative one sets the register action. Nothing
     * resumes the save after login, so the user has to trigger it again.
     */
    private void showLoginDialog() {
        new CustomDialog.Builder(this)
                .setTitle(R.string.draft_action_login_message)
                .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivityForResult(intent, 104);
                    }
                })
                .setNegativeButton(R.string.login_register_short, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.setAction("action.register");
                        startActivityForResult(intent, 104);
                    }
                }).show();
    }

    private void uploadDraft(String key, final BoardDraft draft) {
        // The server draft is built from the snapshot, not the live board, with the server id,
        // local id, image and card id copied from the loaded draft.
        final Draft draftTmp = TemplateUtils.toDraft(draft.getBoardState());
        if (draft.getDraft() != null) {
            draftTmp.setId(draft.getDraft().getId());
            draftTmp.setLocalId(draft.getDraft().getLocalId());
            draftTmp.setTemplateId(draft.getDraft().getTemplateId());
            draftTmp.setImage(draft.getDraft().getImage());
            draftTmp.setCardId(boardDraft.getDraft().getCardId());
        } else {
            draftTmp.setTemplateId(getTemplateId2());
        }
        Request r = DraftAPI.saveDraftTemplate(getTemplateId2(), key, draftTmp, new RequestCallback<Draft>() {
            @Override
            public void onSuccess(Draft result) {
                // A draft that existed only locally is removed from local storage once the server
                // copy exists.
                if (draftTmp.isLocalDraft()) {
                    //删除之前本地草稿
                    draftHelper.removeDraft(draftTmp);
                }
                // SAVED plus the server draft makes isStateSaved true and lets a repeated save of
                // the same board return early in saveBoard.
                AbsBoardActivity.this.boardDraft.setState(BoardDraft.State.SAVED);
                AbsBoardActivity.this.boardDraft.setDraft(result);

                //更新sd卡缓存
                ImageLoaderUtils.saveToDiskCache(result.getImage(), draft.getImagePath());
                if (isActive()) {
                    AbsBoardActivity.this.dismissProgressDialog();
                    if (pendingAction != null) {
                        handleSaveAction(pendingAction);
                    } else {
                        AbsBoardActivity.this.showToast(R.string.draft_action_save_success, Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                //失败，存Tmp
                draftHelper.deleteDraftImage(draftTmp);
                draftTmp.setImage("file://" + draft.getImagePath());
                draftHelper.saveDraft(draftTmp);
                AbsBoardActivity.this.boardDraft.setState(BoardDraft.State.LOCAL);
                AbsBoardActivity.this.boardDraft.setDraft(draftTmp);

                if (isActive()) {
                    AbsBoardActivity.this.dismissProgressDialog();
                    if (pendingAction != null) {
                        handleSaveAction(pendingAction);
                    }
                    showToast(message + getString(R.string.draft_action_save_draft), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure() {
                //失败，存Tmp
                draftHelper.deleteDraftImage(draftTmp);
                draftTmp.setImage("file://" + draft.getImagePath());
                draftHelper.saveDraft(draftTmp);
                AbsBoardActivity.this.boardDraft.setState(BoardDraft.State.LOCAL);
                AbsBoardActivity.this.boardDraft.setDraft(draftTmp);

                if (isActive()) {
                    AbsBoardActivity.this.dismissProgressDialog();
                    if (pendingAction != null) {
                        handleSaveAction(pendingAction);
                    }
                    AbsBoardActivity.this.showToast(AbsBoardActivity.this.getString(R.string.draft_action_save_draft), Toast.LENGTH_SHORT);
                }
            }
        });
        r.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(r);
    }

    /**
     * SAVE_BOARD only shows a toast. The other three types show a confirmation that cannot be
     * cancelled, and its single button performs the follow-up: leaving, applying the chosen draft,
     * or resetting the board. Making it uncancellable keeps an outside tap or back press from
     * skipping that step.
     */
    private void handleSaveAction(SaveDraftAction action) {
        switch (action.type) {
            case SaveDraftAction.SAVE_BOARD:
                showToast(R.string.draft_action_save_success, Toast.LENGTH_SHORT);
                break;
            case SaveDraftAction.FINISH:
                CustomDialog.Builder builder = new CustomDialog.Builder(this)
                        .setCancelable2(false)
                        .setCanceledOnTouchOutside(false)
                        .setTitle(R.string.str_0189)
                        .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AbsBoardActivity.super.onBackPressed();
                            }
                        });
                builder.show();
                break;
            case SaveDraftAction.DRAFT_IMPORT:
                final Draft draft = action.draft;
                CustomDialog.Builder draftImportDialog = new CustomDialog.Builder(this)
                        .setCancelable2(false)
                        .setCanceledOnTouchOutside(false)
                        .setTitle(R.string.str_0189)
                        .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                applyDraft(draft);
                            }
                        });
                draftImportDialog.show();
                break;
            case SaveDraftAction.RESET_BOARD:
                CustomDialog.Builder resetBoardDialog = new CustomDialog.Builder(this)
                        .setCancelable2(false)
                        .setCanceledOnTouchOutside(false)
                        .setTitle(R.string.str_0189)
                        .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getBoardView().resetBoard();
                            }
                        });
                resetBoardDialog.show();
        }
    }


    /**
     * Reads the state from the board view itself, while isStateSaved and the save chain use
     * getBoardState2.
     */
    protected boolean isBoardEmpty() {
        BoardState boardState = getBoardView().getBoardState();
        return ((boardState == null) || (boardState.isEmpty()));
    }

    /**
     * True only when a snapshot exists, it matches the live state and it is SAVED or LOCAL.
     * POSTING and FAILED count as unsaved, so exits still prompt.
     */
    private boolean isStateSaved() {
        BoardState boardState = getBoardState2();
        return boardDraft != null
                && (statesEqual(boardDraft.getBoardState(), boardState))
                && (boardDraft.getState().equals(BoardDraft.State.SAVED) || boardDraft.getState().equals(BoardDraft.State.LOCAL));
    }

    /**
     * An inner class, so it reaches the activity's boardDraft, dialogs and helpers. The mode picks
     * the file name and what happens with the result.
     */
    private class GenImagesTask extends AsyncTask<Bitmap, Void, File> {
        static final int MODE_DEFAULT = 0;
        static final int MODE_DRAFT = 1;
        static final int MODE_POST = 2;

        /**
         * The application context is used for writing the file on the background thread.
         */
        private Context context = getApplicationContext();
        private Goods[] goods;
        private int mode;

        public GenImagesTask(Goods[] goods, int mode) {
            this.goods = goods;
            this.mode = mode;
        }

        @Override
        protected File doInBackground(Bitmap... params) {
            return generate(params);
        }

        @Override
        protected void onPostExecute(File result) {
            handleResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AbsBoardActivity.this.showProgressDialog("", true);
        }

        /**
         * DEFAULT and DRAFT write "draft" files, while POST and any other value write "post"
         * files. The input bitmap is recycled after saving, so callers must not use it afterwards.
         * The method returns null when there is no bitmap or the file was not written.
         */
        protected File generate(Bitmap... params) {
            File resultFile = null;

            String modeString;
            switch (mode) {
                case MODE_DEFAULT:
                case MODE_DRAFT:
                    modeString = "draft";
                    break;
                case MODE_POST:
                default:
                    modeString = "post";
                    break;
            }

            Bitmap bitmap = params[0];

            if (bitmap != null) {
                File file = BitmapUtils.saveBitmap(context, modeString, bitmap);
                bitmap.recycle();
                if (file != null && file.exists()) {
                    resultFile = file;
                }
            }

            return resultFile;
        }

        /**
         * Runs on the UI thread and dismisses the progress dialog shown in onPreExecute, whatever
         * the outcome.
         */
        protected void handleResult(File result) {
            super.onPostExecute(result);

            AbsBoardActivity.this.dismissProgressDialog();

            if (result != null) {
                switch (mode) {
                    case MODE_DEFAULT:
                        // 直接存为本地草稿
                        Draft localDraft = TemplateUtils.toDraft(getBoardState2());
                        if (boardDraft.getDraft() != null) {
                            localDraft.setId(boardDraft.getDraft().getId());
                            localDraft.setLocalId(boardDraft.getDraft().getLocalId());
                            localDraft.setTemplateId(boardDraft.getDraft().getTemplateId());
                            localDraft.setImage(boardDraft.getDraft().getImage());
                            localDraft.setCardId(boardDraft.getDraft().getCardId());
                        } else {
                            localDraft.setTemplateId(getTemplateId2());
                        }
                        localDraft.setTemplateId(getTemplateId2());
                        draftHelper.deleteDraftImage(localDraft);
                        localDraft.setImage("file://" + result.getPath());
                        draftHelper.saveDraft(localDraft);
                        boardDraft.setState(BoardDraft.State.LOCAL);
                        boardDraft.setDraft(localDraft);
                        showToast(R.string.draft_action_save_draft, Toast.LENGTH_SHORT);
                        break;
                    case MODE_DRAFT:
                        // The image path is cached on the snapshot before continuing, so a later
                        // retry does not render again.
                        boardDraft.setImagePath(result.getPath());
                        saveBoardDraft(boardDraft);
                        break;
                    case MODE_POST:
                        String templateId = getTemplateId2();
                        BoardState boardState = getBoardState2();

                        // The card id of a loaded draft is carried over so PostActivity can link
                        // the post to it.
                        Draft draft = null;
                        if (boardState != null) {
                            draft = TemplateUtils.toDraft(boardState);
                            if (boardDraft != null) {
                                Draft draftHistory = boardDraft.getDraft();
                                if (draftHistory != null) {
                                    draft.setCardId(draftHistory.getCardId());
                                }
                            }
                        }

                        Intent intent = PostActivity.createIntent(context, result.getPath(), goods, templateId, draft);
                        // The friend extra of this activity's intent is passed on to PostActivity
                        // unchanged.
                        intent.putExtra("extra.friend", (Parcelable) getIntent().getParcelableExtra("extra.friend"));
                        String action = getIntent().getAction();
                        if (ACTION_SEND_TO_CHAT.equals(action)) {
                            intent.setAction(action);
                            startActivityForResult(intent, REQUEST_CODE_SEND_TO_CHAT);
                        } else {
                            startActivity(intent);
                        }
                        break;
                }
            } else {
                // Only MODE_DEFAULT records FAILED. With no file in MODE_DRAFT the save chain
                // stops, no toast is shown and pendingAction is not run.
                switch (mode) {
                    case MODE_DEFAULT:
                        boardDraft.setState(BoardDraft.State.FAILED);
                        break;
                }
            }
        }
    }

    /**
     * The board widget that is read, reset and invalidated by this class.
     */
    protected abstract AbsBoardView getBoardView();

    /**
     * Bitmap rendered for draft snapshots. It may return null, in which case saveBoard does
     * nothing.
     */
    protected abstract Bitmap getBoardBitmap();

    /**
     * Live board state used for comparisons, auto-saves and the draft sent with a post.
     */
    protected abstract BoardState getBoardState2();
}
