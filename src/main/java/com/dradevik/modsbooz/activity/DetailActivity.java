/*
 * Shows one downloadable post passed in through the launching intent, and lets the user like it,
 * read and post comments, browse related items and download its file. onCreate builds the views in
 * initViews, then bindItemData fills them from the intent's DataMap and starts the view-count,
 * comment and related-item requests, all of which report back through the single apiCallback keyed
 * by request code. The like state is stored through AdIdProvider and mirrored in liked and
 * likeCount. A download goes through onDownloadClick, which picks a gate before startDownload runs
 * DownloadTask; that task writes to external storage and then either installs the APK or offers to
 * open the file.
 */
package com.dradevik.modsbooz.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.library.utils.KeyboardUtils;
import com.dradevik.modsbooz.MyApplication;
import com.dradevik.modsbooz.R;
import com.dradevik.modsbooz.actions.ConfirmCallback;
import com.dradevik.modsbooz.actions.DialogCallback;
import com.dradevik.modsbooz.actions.DialogHelper;
import com.dradevik.modsbooz.actions.PermissionManager;
import com.dradevik.modsbooz.adapter.CommentAdapter;
import com.dradevik.modsbooz.adapter.SmallItemAdapter;
import com.dradevik.modsbooz.analytics.AnalyticsLogger;
import com.dradevik.modsbooz.ads.AdCallback;
import com.dradevik.modsbooz.ads.AdsConfig;
import com.dradevik.modsbooz.ads.AdsManager;
import com.dradevik.modsbooz.ads.VideoCallback;
import com.dradevik.modsbooz.keys.ItemKeys;
import com.dradevik.modsbooz.keys.PostKeys;
import com.dradevik.modsbooz.settings.AdIdProvider;
import com.dradevik.modsbooz.settings.ContentLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import common.app.base.model.DataMap;
import core.common.lib.network.RequestCallback;

public class DetailActivity extends BaseSwipeActivity {
    private ImageView imageView;
    private ImageView likeIcon;
    private TextView descriptionText;
    private TextView versionText;
    private TextView likeCountText;
    private TextView viewCountText;
    private TextView downloadCountText;
    private TextView typeText;
    private TextView commentCountText;
    private TextView likeLabel;
    LinearLayout likeLayout;
    LinearLayout commentLayout;
    View downloadButton;
    private LinearLayout bannerLayout;
    SmallItemAdapter itemAdapter;
    RecyclerView itemList;
    /**
     * Set from the intent's "type" extra; onDestroy compares it with "notifi" to decide whether to
     * relaunch MainActivity.
     */
    String type = "";
    ArrayList<DataMap> items;
    CommentAdapter commentAdapter;
    PopupWindow popupWindow;


    /**
     * Replaced in bindItemData by the "data" parcelable extra; every later read of the post's id,
     * file URL and texts goes through this map.
     */
    DataMap itemData = new DataMap();
    String postId = "";
    /**
     * Mirrors the stored like state for the current post; toggleLike reads it to pick like or
     * unlike and then flips it.
     */
    boolean liked;
    /**
     * Holds the id of the post last liked or unliked; apiCallback case 3 uses it to persist the
     * state, so it must be assigned before sendReaction runs, as the like click does.
     */
    String likedPostId = "post_id", commentText;
    /**
     * Guard for loadNextPage: cleared before each comment request and set back to true only when a
     * full page of perPage results arrives.
     */
    Boolean canLoadMore = true;
    /**
     * When true, the download gates skip the rewarded video and start the download at once.
     */
    boolean freeAllowed = false;
    /**
     * page is shared by the comment and related-item requests; perPage is the page size sent to
     * the server and the threshold for a full page.
     */
    int likeCount = 0, page = 1, perPage = 10;

    // Request codes: 3 reaction, 5 view count, 6 load comments, 7 send comment, 9 related items
    RequestCallback apiCallback = new RequestCallback() {
        // Shows the server message as a long toast for the listed request codes; any other code
        // fails without user feedback.
        @Override
        public void onFail(int action, String message) {
            super.onFail(action, message);
            switch (action) {
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 9:
                    Toast.makeText(DetailActivity.this, message, Toast.LENGTH_LONG).show();
                    break;
            }
        }

        @Override
        public void onSuccess(int action, Object data, String message) {
            super.onSuccess(action, data, message);
            switch (action) {

                // The like state is persisted only after the server confirms; the UI was already
                // changed in toggleLike before the request went out.
                case 3:
                    AdIdProvider.saveLikeState(likedPostId, DetailActivity.this, liked);
                    break;

                // View-count results need no UI change.
                case 4:
                case 5:
                    //do nothing
                    break;

                case 7:
                    // page is shared with the related posts, so a reload after a sent comment
                    // starts again at page 1.
                    page = 1;
                    loadComments();
                    break;

                // A page other than 0 replaces the adapter contents, and the comment count shows
                // the size of this response. With perPage 10, a reply of 10 comments moves page to
                // 2 and re-enables loading; a reply of 7 leaves page unchanged and canLoadMore as
                // loadNextPage left it.
                case 6:
                    items = (ArrayList<DataMap>) data;
                    commentCountText.setText("" + items.size());
                    if (page == 0) {
                        commentAdapter.appendItems(items);
                    } else {
                        commentAdapter.setItems(items);
                    }
                    if (items.size() == perPage) {
                        page++;
                        canLoadMore = true;
                    }
                    break;
                // Same paging rule as comments. Because page is shared, whichever of the two
                // requests returns a full page first raises page for the next request of either
                // kind.
                case 9:
                    items = (ArrayList<DataMap>) data;
                    if (page == 0) {
                        itemAdapter.replaceItems(items);
                    } else {
                        itemAdapter.setItems(items);
                    }
                    if (items.size() == perPage) {
                        page++;
                        canLoadMore = true;
                    }
                    break;
            }

        }
    };

    /**
     * Opens a full-screen comment popup that reuses commentAdapter, so comments already loaded
     * show at once, and opens the keyboard on the input field.
     */
    private void showCommentPopup() {
        View popupView;

        popupView = LayoutInflater.from(this).inflate(
                R.layout.popup_window_cmt,
                null);

        // Focusability is set before showAtLocation, because PopupWindow applies it when shown;
        // without it the EditText could not take keyboard input.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

        RecyclerView rcView = popupView.findViewById(R.id.rcView);
        TextView tvtype = popupView.findViewById(R.id.tvtypeComt);
        ImageView imgback = popupView.findViewById(R.id.imgBack);
        tvtype.setText("Comment");
        EditText edtCmt = popupView.findViewById(R.id.edtCmt);
        ImageView imgsend = popupView.findViewById(R.id.imgSendCmt);
        // The field takes focus and the soft keyboard is forced open so the user can type at once.
        edtCmt.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        rcView.setHasFixedSize(true);
        rcView.setItemAnimator(new DefaultItemAnimator());
        rcView.setLayoutManager(new LinearLayoutManager(this));
        rcView.setAdapter(commentAdapter);
        // Any touch or scroll on the list hides the keyboard; returning false lets the
        // RecyclerView still handle the gesture.
        rcView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    KeyboardUtils.hideKeyboard(DetailActivity.this, edtCmt);
                    break;
            }
            return false;
        });
        edtCmt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The send button is visible only while the field has text; whitespace-only text still
            // shows it, which is why the click handler trims before sending.
            @Override
            public void afterTextChanged(Editable s) {
                commentText = s.toString();
                if (!commentText.isEmpty()) {
                    imgsend.setVisibility(View.VISIBLE);
                } else {
                    imgsend.setVisibility(View.GONE);
                }
            }
        });
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(DetailActivity.this, edtCmt);
                popupWindow.dismiss();
            }
        });
        imgsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentText = edtCmt.getText().toString();
                if (commentText.trim().length() == 0) {
                    return;
                }
                // The device's ANDROID_ID is sent as client_id, and parent_id is sent empty.
                String deviceId = Settings.Secure.getString(getActivityContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                sendComment(postId, "", deviceId, commentText);
                // Clearing the field fires afterTextChanged, which hides the send button again.
                edtCmt.setText("");
            }
        });
    }

    /**
     * Request code 6: the post id and paging values are wrapped under the "parram" key, and the
     * reply arrives in apiCallback case 6.
     */
    private void loadComments() {
        DataMap params = new DataMap();
        params.putString("pid", postId);
        params.putInt("per_page", perPage);
        params.putInt("page", page);
        ContentLoader request = new ContentLoader(apiCallback, 6, this);
        request.addParam("parram", params);
        request.execute();
    }

    /**
     * Must run after initViews, since it writes to those views and uses itemAdapter. It expects a
     * "data" parcelable extra; without one, the first read of itemData throws.
     */
    private void bindItemData() {
        itemData = getIntent().getParcelableExtra("data");
        type = getIntent().getStringExtra("type");
        // likeCount starts from the server's count and drives the displayed number after any
        // toggle.
        likeCount = itemData.getInt(PostKeys.postLikeKey, 0);
        postId = itemData.getString(PostKeys.postIdKey, "");
        likeCountText.setText(itemData.getString(PostKeys.postLikeKey, ""));
        viewCountText.setText(itemData.getString(PostKeys.viewsKey, ""));
        downloadCountText.setText(itemData.getString(PostKeys.downloadKey, ""));
        liked = AdIdProvider.isLiked(itemData.getString(PostKeys.postIdKey, ""), DetailActivity.this);
        if (!liked) {
            likeLayout.setBackground(getResources().getDrawable(R.drawable.bg_view));
            likeLabel.setText("Like");
            likeLabel.setTextColor(getResources().getColor(R.color.black_overlay));
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_favor));
        } else {
            likeCount++;
            likeCountText.setText(likeCount + "");
            likeLayout.setBackground(getResources().getDrawable(R.drawable.bg_view));
            likeLabel.setText("Liked!");
            likeLabel.setTextColor(getResources().getColor(R.color.white));
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_favor_on));
        }
        //Increase view count
        sendPostCount(itemData.getString(PostKeys.postIdKey, ""), "view", 5);
        typeText.setText(itemData.getString(ItemKeys.typeKey, ""));

        // Loads the main image; if that fails, the thumbnail URL is loaded into the same view with
        // the app-wide display options.
        ImageLoader.getInstance().displayImage(itemData.getString(ItemKeys.imageKey, ""), imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ImageLoader.getInstance().displayImage(itemData.getString(PostKeys.thumbnailKey, ""), imageView, MyApplication.createImageOptions());
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        descriptionText.setText(itemData.getString(PostKeys.descriptionKey, ""));
        versionText.setText("Version: " + itemData.getString(PostKeys.versionKey, ""));

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.getInstance(DetailActivity.this).logEvent("Click_Download");
                //check permission before click download
                onDownloadClick();
            }
        });
        // A post with no file URL has its download button hidden.
        if (itemData.getString(PostKeys.fileKey, "").isEmpty()) {
            downloadButton.setVisibility(View.GONE);
        }

        // The related-item list is refreshed whether the banner loads or fails.
        AdsManager.getInstance(this).showBanner(bannerLayout, 0, new AdCallback() {
            @Override
            public void onSuccess() {
                onBannerFinished();
            }

            @Override
            public void onFailure() {
                onBannerFinished();
            }
        });


        // Re-reads the stored state at click time so toggleLike picks like or unlike from the
        // persisted value rather than a stale field.
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likedPostId = itemData.getString(PostKeys.postIdKey, "");
                liked = AdIdProvider.isLiked(likedPostId, DetailActivity.this);
                toggleLike(likedPostId);
            }
        });
        // Created before the first comment request so apiCallback case 6 has an adapter to fill;
        // showCommentPopup attaches this same instance.
        commentAdapter = new CommentAdapter(this);
        loadNextPage();

        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentPopup();

            }
        });
        loadRelatedItems();

    }

    /**
     * Binds all views and sets up the related-item list. popupWindow gets a placeholder so it is
     * never null before showCommentPopup replaces it.
     */
    private void initViews() {
        popupWindow = new PopupWindow(this);
        imageView = findViewById(R.id.img);
        descriptionText = findViewById(R.id.tvDescription);
        versionText = findViewById(R.id.tvVersion);
        likeCountText = findViewById(R.id.tvLike);
        viewCountText = findViewById(R.id.tvView);
        downloadCountText = findViewById(R.id.tvDownload);
        commentCountText = findViewById(R.id.tvComment);
        likeLayout = findViewById(R.id.lnClickLike);
        likeLabel = findViewById(R.id.tvSetLike);
        likeIcon = findViewById(R.id.imgLike);
        commentLayout = findViewById(R.id.lnComment);
        downloadButton = findViewById(R.id.btnDownload);
        typeText = findViewById(R.id.tvType);
        bannerLayout = findViewById(R.id.lnBannerView);
        itemAdapter = new SmallItemAdapter(this);
        itemList = findViewById(R.id.listItemSmall);
        // Nested scrolling is turned off so the list does not scroll on its own inside the
        // surrounding layout.
        itemList.setNestedScrollingEnabled(false);
        itemList.setHasFixedSize(true);
        itemList.setItemAnimator(new DefaultItemAnimator());
        itemList.setLayoutManager(new LinearLayoutManager(this));
        itemList.setAdapter(itemAdapter);


        setupActivity(this);


    }

    /**
     * Request code 3 with "like" or "unlike"; on success apiCallback stores the state for
     * likedPostId.
     */
    private void sendReaction(String id, String action) {
        DataMap params = new DataMap();
        params.putString("reaction", action);
        params.putString("pid", id);

        ContentLoader request = new ContentLoader(apiCallback, 3, this);

        request.addParam("parram", params);
        request.execute();
    }

    /**
     * The caller picks the request code, so the reply goes to that branch of apiCallback;
     * bindItemData uses code 5 with type "view".
     */
    private void sendPostCount(String id, String type, int action) {
        DataMap params = new DataMap();
        params.putString("postcount", type);
        params.putString("pid", id);
        ContentLoader request = new ContentLoader(apiCallback, action, this);

        request.addParam("parram", params);
        request.execute();
    }

    /**
     * Request code 7; on success apiCallback resets page to 1 and reloads comments.
     */
    private void sendComment(String pId, String parentID, String clId, String content) {
        DataMap params = new DataMap();
        params.putString("pid", pId);
        params.putString("parent_id", parentID);
        params.putString("client_id", clId);
        params.putString("content", content);

        ContentLoader request = new ContentLoader(apiCallback, 7, this);
        request.addParam("parram", params);
        request.execute();
    }


    /**
     * Builds the local file name from the post's file URL. For "a/b%2Fpack.zip?x=1", %2F becomes
     * the separator, the last piece is "pack.zip?x=1", the query is cut at "?", and the result is
     * the storage root plus "/pack.zip". Any exception returns "file.tmp". Writing and opening
     * both call this, so it must give the same path each time.
     */
    public String getDownloadFilePath() {
        try {
            String filePath = itemData.getString(PostKeys.fileKey, "");
            filePath = filePath.replaceAll("%2F", File.separator);
            String[] pieces = filePath.split(File.separator);
            String fileName = pieces[pieces.length - 1];
            String[] strings = fileName.split("\\?");
            return Environment.getExternalStorageDirectory() + File.separator + strings[0];

        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
        }
        return "file.tmp";
    }

    /**
     * Fixed APK path at the storage root, shared by the download writer and installApk.
     */
    public String getApkFilePath() {
        return Environment.getExternalStorageDirectory() + File.separator + "Minecraft Trial.apk";
    }

    /**
     * Prevents overlapping comment requests: a second call does nothing until a full page has come
     * back.
     */
    public void loadNextPage() {
        if (!canLoadMore) {
            return;
        }
        canLoadMore = false;
        loadComments();
    }

    /**
     * Request code 9: related items for the stored category, using the shared page value.
     */
    public void loadRelatedItems() {
        DataMap params = new DataMap();
        params.putString("cat", AdIdProvider.getCategory(this));
        params.putInt("per_page", perPage);
        params.putInt("page", page);
        ContentLoader request = new ContentLoader(apiCallback, 9, this);
        request.addParam("parram", params);
        request.execute();

    }

    /**
     * Refreshes the related list once the banner has finished, whether it loaded or failed.
     */
    public void onBannerFinished() {
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the downloaded file through a FileProvider whose authority is the package name. Any
     * exception, such as no app handling ACTION_VIEW for the URI, shows the manual dialog and logs
     * the error.
     */
    protected void openDownloadedFile() {
        try {
            String pathOfFile = getDownloadFilePath();
            Uri uri = FileProvider.getUriForFile(DetailActivity.this, getPackageName(), new File(pathOfFile));

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setData(uri);
            startActivity(intent);

        } catch (Exception e) {
            DialogHelper.showMessageDialog(this, "User manual", "Close", null, "Minecraft not install", new DialogCallback() {
                @Override
                public void onNegativeClick() {

                }

                @Override
                public void onPositiveClick() {
                    // The positive button opens the manual in a viewer; if no app can open it,
                    // nothing happens.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://manual.example/policy/hdsd-app.pdf"));
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                    }
                }
            });
            MyApplication.getInstance().trackException(e);
        }
    }

    /**
     * Tries a plain file URI first. On platforms that reject file URIs in intents, startActivity
     * throws, and the same intent is retried with a FileProvider content URI.
     */
    protected void installApk() {
        String fileName = getApkFilePath();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
            DetailActivity.this.startActivity(intent);
        } catch (Exception e) {
            intent.setDataAndType(FileProvider.getUriForFile(DetailActivity.this, getPackageName(), new File(fileName)), "application/vnd.android.package-archive");

            DetailActivity.this.startActivity(intent);
        }


    }


    /**
     * Runs DownloadTask on the thread-pool executor so it does not wait behind other AsyncTasks on
     * the default serial executor; the toast shows right away, before any bytes arrive.
     */
    public void startDownload() {
        AnalyticsLogger.getInstance(this).logEvent("Download_File");
        AsyncTask<Void, String, Void> downloadTask = new DownloadTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            downloadTask.execute();
        }
        showMessage("Start download!");
    }

    /**
     * Sends the reaction and updates the UI at once, without waiting for the server. The count
     * never drops below zero: unliking at 0 shows 0.
     */
    public void toggleLike(String likedPostId) {
        if (!liked) {
            sendReaction(likedPostId, "like");
            likeLayout.setBackground(getResources().getDrawable(R.drawable.bg_view));
            likeLabel.setText("Liked!");
            likeLabel.setTextColor(getResources().getColor(R.color.white));
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_favor_on));
            likeCount++;
            likeCountText.setText(likeCount + "");
            liked = true;

        } else {
            sendReaction(likedPostId, "unlike");
            likeLayout.setBackground(getResources().getDrawable(R.drawable.bg_view));
            likeLabel.setText("Like");
            likeLabel.setTextColor(getResources().getColor(R.color.black_overlay));
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_favor));
            if (likeCount > 0) {
                likeCount--;
            }
            likeCountText.setText(likeCount + "");
            liked = false;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail);


        initViews();
        bindItemData();

    }

    /**
     * When the screen was opened with type "notifi", closing it starts MainActivity so the user
     * returns to the app.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (type.equals("notifi")) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
        }
    }

    /**
     * Downloads the post's file or the APK with a modal, non-cancelable progress dialog, then
     * hands off to installApk or openDownloadedFile on the UI thread.
     */
    private class DownloadTask extends AsyncTask<Void, String, Void> {

        private ProgressDialog progressDialog;
        /**
         * Set on the background thread when anything throws; onPostExecute reads it to show
         * failure instead of opening or installing.
         */
        private boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(new ContextThemeWrapper(DetailActivity.this, android.R.style.Theme_Holo_Light_Dialog));
            progressDialog.setMessage("Downloading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                URL url;
                OutputStream output;
                // APK mode applies when the config enables it and the target package has no launch
                // intent. The same test is repeated in onPostExecute and onDownloadClick, so the
                // path written here matches the one installed or opened later.
                if (AdsConfig.getInstance(DetailActivity.this).isApk() && getPackageManager().getLaunchIntentForPackage(AdIdProvider.getTargetPackage(DetailActivity.this)) == null) {
                    //Nếu isapk
                    url = new URL(AdIdProvider.getApkUrl(DetailActivity.this));
                    output = new FileOutputStream(getApkFilePath());
                } else {
                    url = new URL(itemData.getString(PostKeys.fileKey, ""));
                    output = new FileOutputStream(getDownloadFilePath());
                }
                URLConnection connection = url.openConnection();
                connection.connect();
                // getContentLength returns -1 when the server sends no length, which the percent
                // calculation below handles.
                int fileLength = connection.getContentLength();

                // The bytes are read from a second stream opened on the URL; the connection above
                // is used only to read the length.
                InputStream input = new BufferedInputStream(url.openStream());
                byte data[] = new byte[1024];

                long total = 0;
                int count;
                // Reads up to 1024 bytes per pass. With a length of 2048, the first pass reports
                // 50 and the second reports 100.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress.... (0 while the server sends no length)
                    Integer percent = fileLength > 0 ? (int) ((total * 100) / fileLength) : 0;
                    //percentage
                    publishProgress("" + percent);
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();


            } catch (Exception e) {
                // Any failure, including a bad URL or an unwritable path, is logged and reported
                // in onPostExecute rather than thrown.
                failed = true;
                MyApplication.getInstance().trackException(e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (failed) {
                progressDialog.dismiss();
                showMessage("Download failed!");
                return;
            }
            // Re-checks APK mode after the download. If the target package became launchable in
            // the meantime, the link branch runs and offers to open the downloaded file.
            if (AdsConfig.getInstance(DetailActivity.this).isApk() && getPackageManager().getLaunchIntentForPackage(AdIdProvider.getTargetPackage(DetailActivity.this)) == null) {
                AnalyticsLogger.getInstance(DetailActivity.this).logEvent("Download_Success_Apk");
                installApk();
                progressDialog.dismiss();

            } else {
                AnalyticsLogger.getInstance(DetailActivity.this).logEvent("Download_Success_Link");
                progressDialog.dismiss();
                DialogHelper.showMessageDialog(DetailActivity.this, "Open", "Close", "Download success!", null, new DialogCallback() {
                    @Override
                    public void onNegativeClick() {
                        AnalyticsLogger.getInstance(DetailActivity.this).logEvent("Download->Close");
                    }

                    @Override
                    public void onPositiveClick() {
                        AnalyticsLogger.getInstance(DetailActivity.this).logEvent("Download->Open");
                        openDownloadedFile();
                    }
                });
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);

            // The percent string from publishProgress is parsed back into the dialog's progress
            // value.
            progressDialog.setProgress(Integer.parseInt(progress[0]));

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Chooses how the download is unlocked: permission first, then APK mode, then subscription,
     * then one-time product, then free, then rewarded video. Each branch returns so only one gate
     * applies. Without permission it returns, and onRequestPermissionsResult only forwards to the
     * base class, so the user must tap again.
     */
    public void onDownloadClick() {
        PermissionManager.init(this);
        if (!PermissionManager.isPermissionGranted()) {
            return;
        }
        // APK mode takes priority over both purchase modes and starts the download without any
        // purchase or ad.
        if (AdsConfig.getInstance(this).isApk() && getPackageManager().getLaunchIntentForPackage(AdIdProvider.getTargetPackage(DetailActivity.this)) == null) {
            //IsApk
            AnalyticsLogger.getInstance(this).logEvent("isAPK");
            startDownload();
            return;
        }
        // Subscribers download directly. Otherwise the purchase dialog offers a free path, which
        // plays a video and downloads whether the video rewards or fails, or a subscription that
        // downloads once confirmed.
        if (AdsConfig.getInstance(this).isIap()) {
            //IAP
            AnalyticsLogger.getInstance(this).logEvent("isIAP");
            if (MyApplication.getInstance().isSubscribed()) {
                startDownload();
            } else {
                DialogHelper.showPurchaseDialog(this, new DialogCallback() {
                    @Override
                    public void onNegativeClick() {
                        AnalyticsLogger.getInstance(DetailActivity.this).logEvent("DialogIAP->Free");
                        if (freeAllowed) {
                            startDownload();
                        } else {
                            AdsManager.getInstance(DetailActivity.this).showVideo(new VideoCallback() {
                                @Override
                                public void onRewarded() {
                                    startDownload();
                                }

                                @Override
                                public void onFailed() {
                                    startDownload();
                                }
                            });

                        }


                    }

                    @Override
                    public void onPositiveClick() {
                        AnalyticsLogger.getInstance(DetailActivity.this).logEvent("DialogIAP->Purchases");
                        MyApplication.getInstance().subscribe(DetailActivity.this, new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                startDownload();
                            }

                            @Override
                            public void onCancel() {
                                showMessage("Error Billing!");
                            }
                        });
                    }
                });
            }
            return;
        }

        // Same flow as the subscription gate, but checks and buys a one-time product instead.
        if (AdsConfig.getInstance(this).isProduct()) {
            //In product
            AnalyticsLogger.getInstance(this).logEvent("isProduct");
            if (MyApplication.getInstance().isProductPurchased()) {
                startDownload();
            } else {
                DialogHelper.showPurchaseDialog(this, new DialogCallback() {
                    @Override
                    public void onNegativeClick() {
                        AnalyticsLogger.getInstance(DetailActivity.this).logEvent("DialogIAP->Free");
                        if (freeAllowed) {
                            startDownload();
                        } else {
                            AdsManager.getInstance(DetailActivity.this).showVideo(new VideoCallback() {
                                @Override
                                public void onRewarded() {
                                    startDownload();
                                }

                                @Override
                                public void onFailed() {
                                    startDownload();
                                }
                            });
                        }
                    }

                    @Override
                    public void onPositiveClick() {
                        AnalyticsLogger.getInstance(DetailActivity.this).logEvent("DialogIAP->Purchases");
                        MyApplication.getInstance().subscribeProduct(DetailActivity.this, new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                startDownload();
                            }

                            @Override
                            public void onCancel() {
                                showMessage("Error Billing!");
                            }
                        });
                    }
                });
            }
            return;
        }

        if (freeAllowed) {
            startDownload();
            return;
        }

        // With ads enabled, the download starts after the video whether it rewards or fails; with
        // ads disabled it starts at once.
        if (AdsConfig.getInstance(this).isAdsEnabled()) {
            AdsManager.getInstance(this).showVideo(new VideoCallback() {
                @Override
                public void onRewarded() {
                    startDownload();
                }

                @Override
                public void onFailed() {
                    startDownload();
                }
            });

        } else {
            startDownload();
        }
    }

}
