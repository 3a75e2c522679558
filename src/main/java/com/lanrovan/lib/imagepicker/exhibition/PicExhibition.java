/*
 * An activity that shows a list of picture URIs in a pager and, depending on flags read from the
 * ImagePicker singleton, lets the user select pictures up to a maximum, delete or add pictures in
 * preview mode, and save the current picture to storage. Its input comes from the PicModel
 * singleton when it holds data, which is then cleared, or else from intent extras. Each page
 * change re-syncs the checkbox, order number, counter, title and thumbnail highlight. Whenever the
 * list changes, refreshPics rebuilds the adapter and views from the same shared list. OK and back
 * both return a list under "ExtraSelectPicList": the whole list in preview mode, otherwise the
 * selection.
 */
package com.lanrovan.lib.imagepicker.exhibition;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanrovan.lib.imagepicker.ImagePicker;
import com.lanrovan.lib.imagepicker.ImagePickerConfig;
import com.lanrovan.lib.imagepicker.R;
import com.lanrovan.lib.imagepicker.adapter.PicExhibitionAdapter;
import com.lanrovan.lib.imagepicker.model.PicModel;
import com.lanrovan.lib.imagepicker.utils.DeviceUtils;
import com.lanrovan.lib.imagepicker.utils.DialogUtils;
import com.lanrovan.lib.imagepicker.utils.FileUtils;
import com.lanrovan.lib.imagepicker.utils.ToastUtils;
import com.lanrovan.lib.imagepicker.utils.UriUtils;
import com.lanrovan.lib.imagepicker.widget.PicChoiceDialog;
import com.lanrovan.lib.imagepicker.widget.PicCirclePageIndicator;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PicExhibition extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * The full list shown in the pager; the adapter is built on this same list object, and delete,
     * camera and picker results change it in place before refreshPics hands it back to the
     * adapter.
     */
    private List<String> pics;
    /**
     * Selected paths in the order they were chosen; updateCheckState shows a path's position here,
     * plus one, as its order number.
     */
    private List<String> selectedPics;
    /**
     * Copied from ImagePicker once in initData; it controls the thumbnail strip, the add tip and
     * whether the OK text updates.
     */
    private boolean previewMode = false;
    /**
     * The default of 4 is always overwritten in initData, by PicModel or by the
     * "ExtraSelectNumMax" extra.
     */
    private int maxSelectNum = 4;
    /**
     * Starting page, clamped in initData so it is a valid index, or -1 when the list is empty.
     */
    private int currentIndex;
    private PicExhibitionAdapter adapter;
    /**
     * Created on first use in loadBitmap, and only for URL sources.
     */
    private ImageLoader imageLoader;
    private TextView okText;
    private CheckBox checkPic;
    private PicViewPager viewPager;
    /**
     * The border of the highlighted thumbnail; it starts at slot 0 and selectThumb moves it.
     */
    private View thumbBorderView;
    private TextView titleText;
    private Dialog maxDialog;
    private AlertDialog waitDialog;
    /**
     * File the camera writes to; on a camera result its path is appended to pics.
     */
    private File cameraFile;
    /**
     * Four thumbnail slots; refreshThumbs loops exactly four times, so these arrays must stay four
     * long.
     */
    public static final int[] thumbIds = { R.id.iv_pic_thumb_1, R.id.iv_pic_thumb_2, R.id.iv_pic_thumb_3, R.id.iv_pic_thumb_4 };
    /**
     * Parallel to thumbIds: entry i is the container that frames thumbnail i and is hidden or
     * shown with it.
     */
    public static final int[] thumbBorderIds = { R.id.rl_pic_thumb_border_1, R.id.rl_pic_thumb_border_2,
            R.id.rl_pic_thumb_border_3, R.id.rl_pic_thumb_border_4 };

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this comes before
        // super.onCreate and setContentView.
        initWindow();
        super.onCreate(savedInstanceState);
        // Data must be loaded first, because initViews reads pics, currentIndex and the adapter.
        initData();
        setContentView(R.layout.p_activity_pic_exhibition);
        initViews();
        // Runs last because it reads the pager's current item, which initPager sets.
        updateCheckState();
    }

    private void initData() {
        List<String> pics = null;
        List<String> selected = null;
        // PicModel data takes priority and is cleared after reading, so each hand-over is used by
        // one launch only; a later launch without new model data falls back to the intent extras.
        if (PicModel.getInstance().hasData()) {
            pics = PicModel.getInstance().getAllPics();
            selected = PicModel.getInstance().getSelectedPics();
            maxSelectNum = PicModel.getInstance().getMaxSelectNum();
            currentIndex = PicModel.getInstance().getSelectIndex();
            PicModel.getInstance().clear();
        } else {
            selected = getIntent().getStringArrayListExtra("ExtraSelectData");
            pics = getIntent().getStringArrayListExtra("ExtraAllData");
            currentIndex = getIntent().getIntExtra("ExtraSelectIndex", 0);
            maxSelectNum = getIntent().getIntExtra("ExtraSelectNumMax", 4);
        }
        this.pics = pics == null ? new ArrayList<String>() : pics;
        this.selectedPics = selected == null ? new ArrayList<String>() : selected;
        this.previewMode = ImagePicker.getInstance().isPreviewMode();
        adapter = new PicExhibitionAdapter(this, this.pics);
        // Clamping example: index 5 with 3 pics becomes 2, and index -2 becomes 0. An empty list
        // yields -1, which is why later code checks isEmpty before pics.get(currentIndex).
        if (currentIndex >= this.pics.size()) {
            currentIndex = this.pics.size() - 1;
        } else if (currentIndex < 0) {
            currentIndex = 0;
        }
    }

    private void initViews() {
        // findViews must run first because the later steps use the fields it fills. initPager
        // gives the pager its adapter before initIndicator attaches the indicator to it.
        findViews();
        initToolbar();
        initSaveView();
        initSelectView();
        initPager();
        refreshThumbs(currentIndex);
        initIndicator();
        initCounter(currentIndex);
        initDialogs();
    }

    private void findViews() {
        okText = (TextView) findViewById(R.id.tv_preview_select_ok);
        checkPic = (CheckBox) findViewById(R.id.cb_preview_check_pic);
        viewPager = (PicViewPager) findViewById(R.id.vpContent);
        thumbBorderView = findViewById(thumbBorderIds[0]);
        titleText = (TextView) findViewById(R.id.tv_center_title);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        // When the toolbar is shown, the action bar is the toolbar, and in preview mode the OK
        // button is swapped for a delete button. When it is hidden, tapping a picture closes the
        // activity through PicClickListener.
        if (ImagePicker.getInstance().isShowToolbar()) {
            setSupportActionBar(toolbar);
            // getSupportActionBar is not null here because setSupportActionBar was just called
            // with the toolbar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setNavigationIcon(R.mipmap.p_pic_back);
            if (ImagePicker.getInstance().isPreviewMode()) {
                getSupportActionBar().setTitle(getResources().getString(R.string.p_see_pic));
                findViewById(R.id.tv_preview_select_ok).setVisibility(View.GONE);
                final View deleteView = findViewById(R.id.tv_delete_pic);
                deleteView.setVisibility(View.VISIBLE);
                deleteView.setOnClickListener(this);
            } else {
                updateTitle(0);
            }
        } else {
            adapter.setPicClickListener(new PicClickListener());
            toolbar.setVisibility(View.GONE);
        }
    }

    private void initSaveView() {
        if (ImagePicker.getInstance().isShowSave()) {
            final View view = findViewById(R.id.tv_save);
            view.setVisibility(View.VISIBLE);
            // The click leads to onClick, which asks for storage permission before saving.
            view.setOnClickListener(this);
        } else {
            findViewById(R.id.tv_save).setVisibility(View.GONE);
        }
    }

    private void initSelectView() {
        if (ImagePicker.getInstance().isSelectMode()) {
            findViewById(R.id.rl_bottom_view_ok).setVisibility(View.VISIBLE);
            checkPic.setOnClickListener(this);
            findViewById(R.id.cb_check_point).setOnClickListener(this);
            okText.setOnClickListener(this);
            // The text is cleared first because updateOkText writes nothing in preview mode; there
            // the OK text stays empty.
            okText.setText("");
            updateOkText(selectedPics.size());
            // The checkbox reflects whether the starting picture is already in the selection; an
            // empty list has none.
            checkPic.setChecked(!pics.isEmpty() && selectedPics.contains(pics.get(currentIndex)));
        } else {
            checkPic.setVisibility(View.GONE);
        }
    }

    private void initPager() {
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        if (currentIndex > pics.size()) {
            currentIndex = pics.size();
        }
        // Jumps to the start page without animation; with an empty list this gets -1.
        setCurrentPage(currentIndex);
    }

    private void refreshThumbs(final int index) {
        // Only preview mode has a thumbnail strip. For a list of size n, slots below n show
        // pictures, slot n shows an add button and higher slots are hidden. For example, 2 pics
        // fill slots 0 and 1, put the add button in slot 2 and hide slot 3. With 4 or more pics,
        // all four slots show the first four pictures and there is no add button.
        if (previewMode) {
            final int size = pics.size();
            findViewById(R.id.rl_bottom_view_thumb).setVisibility(View.VISIBLE);
            if (size > 0) {
                // Re-applies the highlight to the current border after the list changed; an empty
                // list has only the add slot, so nothing is highlighted.
                thumbBorderView.setBackgroundResource(R.drawable.p_pic_exhibition_thumb_border);
            }
            for (int i = 0; i < 4; ++i) {
                if (i < size) {
                    findViewById(thumbBorderIds[i]).setVisibility(View.VISIBLE);
                    final SimpleDraweeView v = (SimpleDraweeView) findViewById(thumbIds[i]);
                    // Thumbnails are decoded at the p_size_88 dimension instead of full size.
                    final ImageRequest request = ImageRequestBuilder
                            .newBuilderWithSource(UriUtils.parse(pics.get(i)))
                            .setResizeOptions(new ResizeOptions(
                                    (int) getResources().getDimension(R.dimen.p_size_88),
                                    (int) getResources().getDimension(R.dimen.p_size_88)
                            ))
                            .build();
                    // Passing the old controller lets Fresco reuse it when the slot is rebound.
                    final DraweeController controller = Fresco.newDraweeControllerBuilder()
                                                              .setOldController(v.getController())
                                                              .setImageRequest(request)
                                                              .build();
                    v.setController(controller);
                    // A final copy of the loop index for the click listener; tapping a thumbnail
                    // jumps to that page and moves the highlight.
                    final int position = i;
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            setCurrentPage(position);
                            selectThumb(position);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    continue;
                }
                // The slot right after the last picture becomes the add button, so an add button
                // appears only while fewer than four pictures exist.
                if (i == size) {
                    findViewById(thumbBorderIds[i]).setVisibility(View.VISIBLE);
                    final ImageView thumb = (ImageView) findViewById(thumbIds[i]);
                    thumb.setImageResource(R.mipmap.p_pic_add);
                    thumb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            showAddDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                    continue;
                }
                findViewById(thumbBorderIds[i]).setVisibility(View.GONE);
            }
            // Moves the highlight to the given page; selectThumb ignores indexes outside 0..3.
            selectThumb(index);
        }
    }

    private void initIndicator() {
        if (ImagePicker.getInstance().isShowIndicator()) {
            // The indicator replaces the thumbnail strip. Because refreshPics calls this after
            // refreshThumbs, the strip stays hidden when the indicator is on.
            findViewById(R.id.rl_bottom_view_thumb).setVisibility(View.GONE);
            final PicCirclePageIndicator indicator = (PicCirclePageIndicator) findViewById(R.id.indicator_pic_bottom);
            indicator.setVisibility(View.VISIBLE);
            indicator.setViewPager(viewPager);
            indicator.setSnap(false);
        }
    }

    private void initCounter(final int index) {
        if (ImagePicker.getInstance().isShowCounter()) {
            titleText.setVisibility(View.VISIBLE);
            updateCounter(index);
        }
    }

    private void updateCounter(final int index) {
        // index + 1 is added before the string concatenation because it is evaluated left to
        // right, so page index 2 of 5 shows "3/5", and index -1 with an empty list shows "0/0".
        titleText.setText(index + 1 + "/" + pics.size());
    }

    private void showAddDialog() {
        PicChoiceDialog.show(this, R.array.p_take_pic_type, new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialogInterface, int index) {
                // Item 0 opens the camera after storage permission is granted. Any other item
                // opens the picker with a default config and request code 10001, asking for the
                // remaining room. For example, a maximum of 4 with 1 picture lets the picker
                // choose 3.
                if ( index == 0) {
                    AndPermission.with(PicExhibition.this).runtime()
                            .permission( Permission.Group.STORAGE )
                            .onGranted(new Action<List<String>>() {
                                @Override
                                public void onAction(final @NonNull List<String> permissions) {
                                    onCameraPermission(true);
                                }
                            }).onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(@NonNull final List<String> list) {
                            // If the permission was denied with "don't ask again", the app
                            // settings screen is opened; otherwise a long toast is shown.
                            if (AndPermission.hasAlwaysDeniedPermission(PicExhibition.this, list)) {
                                AndPermission.permissionSetting(PicExhibition.this).execute();
                            } else {
                                onCameraPermission(false);
                            }
                        }
                    }).start();
                } else {
                    ImagePicker.getInstance().setConfig(ImagePickerConfig.newBuilder().build());
                    ImagePicker.pick(PicExhibition.this, maxSelectNum - pics.size() , 10001);
                }
                // The dialog is closed whichever item was chosen, and also when permission is
                // still pending.
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, index);
            }
        });
    }

    private void onCameraPermission(final boolean success) {
        if (success) {
            // The file is kept in cameraFile so onActivityResult can append its path when the
            // camera returns.
            cameraFile = FileUtils.createPicFile(FileUtils.getPicDir());
            startCamera(cameraFile);
            ToastUtils.show(PicExhibition.this, getString(R.string.p_camera_shown));
        } else {
            Toast.makeText(this, "您已禁用存储权限，请授予后重试", Toast.LENGTH_LONG).show();
        }
    }

    private void startCamera(final File cameraFile) {
        // No file or no SD card stops here with a warning toast, before any camera intent is
        // built.
        if (null == cameraFile || !DeviceUtils.hasSdCard()) {
            ToastUtils.show(PicExhibition.this, getString(R.string.p_alert_sdcard_warning));
            return;
        }
        try {
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            final Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = getApplication().getPackageName() + ".planck.fileprovider";
                uri = FileProvider.getUriForFile(this, authority, cameraFile);
            } else {
                uri = Uri.fromFile(cameraFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 10002);
        } catch (Exception e) {
            ToastUtils.show(PicExhibition.this, getString(R.string.p_call_camera_faild));
        }
    }

    private void selectThumb(final int index) {
        // The previous border is reset to the empty style before the new one is taken, so at most
        // one thumbnail is highlighted; an index outside 0..3 leaves the highlight where it is.
        if (previewMode && index >= 0 && index < thumbBorderIds.length) {
            thumbBorderView.setBackgroundResource(R.drawable.p_pic_exhibition_thumb_empty_border);
            thumbBorderView = findViewById(thumbBorderIds[index]);
            thumbBorderView.setBackgroundResource(R.drawable.p_pic_exhibition_thumb_border);
        }
    }

    private void initWindow() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full screen is used only when the toolbar is hidden.
        if (!ImagePicker.getInstance().isShowToolbar()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void setCurrentPage(final int pageIndex) {
        // Jumps without a scroll animation; page change callbacks still update the rest of the
        // views.
        viewPager.setCurrentItem(pageIndex, false);
    }

    private void initDialogs() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.p_dialog_wait);
        waitDialog = builder.create();
        // Built with maxSelectNum so it can report the limit; toggleSelect shows it when a
        // selection would go past that limit.
        maxDialog = DialogUtils.createMaxSelectDialog(this, maxSelectNum);
    }

    private void updateTitle(final int index) {
        // Title example: index 0 with 4 pics shows "1/4".
        if (ImagePicker.getInstance().isShowToolbar()) {
            final String title = index + 1 + "/" + pics.size();
            final ActionBar actionBar = getSupportActionBar();
            if (null != actionBar) {
                actionBar.setTitle(title);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back, so onBackPressed sets the same result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        boolean result = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return result;
    }

    private void loadBitmap(final Uri uri,final UriBitmapListener listener) {
        // Sources are tried in order: local file, resource id, then URL; any other URI reports
        // failure. File and resource sources are decoded on the calling thread and call back
        // before this method returns. URL sources load through Volley and call back later.
        if (UriUtils.getFile(uri) != null) {
            final Bitmap bitmap = BitmapFactory.decodeFile(UriUtils.getFile(uri).getAbsolutePath());
            if (bitmap != null) {
                listener.onLoaded(bitmap);
            } else {
                listener.onFailed();
            }
        } else if (UriUtils.getResourceId(uri) > 0) {
            final int resId = UriUtils.getResourceId(uri);
            final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
            if (bitmap != null) {
                listener.onLoaded(bitmap);
            } else {
                listener.onFailed();
            }
        } else if (UriUtils.getUrl(uri) != null) {
            // The cache never returns or stores anything, so each URL goes through the request
            // queue again.
            if (imageLoader == null) {
                imageLoader = new ImageLoader(Volley.newRequestQueue(PicExhibition.this),
                        new ImageLoader.ImageCache() {
                    @Override
                    public Bitmap getBitmap(final String url) {
                        return null;
                    }
                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                    }
                });
            }
            final URL url = UriUtils.getUrl(uri);
            imageLoader.get(url.toString(), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(final ImageLoader.ImageContainer response, final boolean isImmediate) {
                    // Volley's ImageLoader can first call onResponse with no bitmap as an
                    // immediate placeholder; only a real bitmap is passed on.
                    if (response.getBitmap() != null) {
                        listener.onLoaded(response.getBitmap());
                    }
                }
                @Override
                public void onErrorResponse(final VolleyError error) {
                    listener.onFailed();
                }
            });
        } else {
            listener.onFailed();
        }
    }

    /**
     * Callback for loadBitmap. savePic's onLoaded also calls onFailed when writing the bitmap
     * fails, so both outcomes end in one toast.
     */
    interface UriBitmapListener {
        public void onLoaded(final Bitmap bitmap);
        public void onFailed();
    }

    private void updateOkText(final int count) {
        // Only select mode outside preview shows a count. For example, 3 selected gives
        // p_ok_with_num with 3, and 0 gives the plain p_ok text.
        if (ImagePicker.getInstance().isSelectMode() && !previewMode) {
            if (count > 0) {
                okText.setText(getString(R.string.p_ok_with_num, count));
            } else {
                okText.setText(getString(R.string.p_ok));
            }
        }
    }

    private void deleteCurrentPic() {
        // Removes the page being shown and stays at the same position, or the new last one. For
        // example, deleting index 2 of 3 leaves 2 pics and shows index min(1, 2) = 1. Deleting the
        // only picture gives -1, and updateAddTip then shows the add tip.
        if (pics != null && pics.size() > 0) {
            final int index = viewPager.getCurrentItem();
            pics.remove(index);
            final int newIndex = Math.min(pics.size() - 1, index);
            refreshPics(pics, newIndex);
        }
    }

    private void refreshPics(final List<String> pics, final int index) {
        // The adapter gets the list and is notified before the page is set, so the pager does not
        // move to a page it does not know about yet.
        adapter.setPics(pics);
        adapter.notifyDataSetChanged();
        setCurrentPage(index);
        updateOkText(pics.size());
        refreshThumbs(index);
        // Called after refreshThumbs so an enabled indicator hides the strip that refreshThumbs
        // just showed.
        initIndicator();
        updateAddTip(pics);
    }

    private void updateAddTip(final List<String> pics) {
        // In preview mode an empty list swaps the delete button for the add tip; otherwise the
        // delete button is shown.
        if (previewMode && (pics == null || pics.size() == 0)) {
            findViewById(R.id.tv_add_photo_tip).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_delete_pic).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_add_photo_tip).setVisibility(View.GONE);
            findViewById(R.id.tv_delete_pic).setVisibility(View.VISIBLE);
        }
    }

    private void toggleSelect() {
        // Runs after the click has already flipped the checkbox, so isChecked is the new state. A
        // new check adds the picture unless the selection is full; at maxSelectNum (for example 4
        // of 4) the check is undone and the limit dialog shown. A picture already selected is
        // removed, which also covers taps on the order number.
        final int index = viewPager.getCurrentItem();
        final String file = pics.get(index);
        final boolean contained = selectedPics.contains(file);
        if (checkPic.isChecked() && !contained) {
            if (selectedPics.size() >= maxSelectNum) {
                checkPic.setChecked(false);
                maxDialog.show();
                return;
            } else {
                selectedPics.add(file);
            }
        } else if (contained) {
            selectedPics.remove(file);
        }
        updateCheckState();
        updateOkText(selectedPics.size());
    }

    private void updateCheckState() {
        // Returns early on an empty list because pics.get would have no item to read.
        if (pics.isEmpty()) {
            return;
        }
        CheckBox cb = (CheckBox) findViewById(R.id.cb_preview_check_pic);
        final TextView order = (TextView) findViewById(R.id.cb_check_point);
        final boolean shouldOrder = ImagePicker.getInstance().isShowSelectOrder();
        final String file = pics.get(viewPager.getCurrentItem());
        final int index = selectedPics.indexOf(file);
        // An unselected picture shows an unchecked box. A selected one shows either its one-based
        // order number or a checked box, depending on isShowSelectOrder; the third selected
        // picture shows "3".
        if (index < 0) {
            cb.setChecked(false);
            cb.setVisibility(View.VISIBLE);
            order.setVisibility(View.GONE);
        } else {
            cb.setChecked(true);
            cb.setVisibility(shouldOrder ? View.GONE : View.VISIBLE);
            order.setText(String.valueOf(index + 1));
            order.setVisibility(shouldOrder ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        // The checkbox and title are synced only in select mode outside preview; the counter,
        // order number and thumbnail highlight are synced on every page change.
        if (ImagePicker.getInstance().isSelectMode() && !previewMode) {
            if (null != checkPic) {
                checkPic.setChecked(selectedPics.contains(pics.get(position)));
            }
            updateTitle(position);
        }
        if (ImagePicker.getInstance().isShowCounter()) {
            updateCounter(position);
        }
        updateCheckState();
        selectThumb(position);
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    private boolean fileExists(final String originPath) {
        // An empty or null path counts as missing without touching the file system.
        if (TextUtils.isEmpty(originPath)) {
            return false;
        }
        final File file = new File(originPath);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    private void savePic() {
        // Looks up the same pager view as the field and saves the picture currently shown.
        final PicViewPager viewPager = (PicViewPager) findViewById(R.id.vpContent);
        final Uri uri = UriUtils.parse(pics.get(viewPager.getCurrentItem()));
        ToastUtils.show(PicExhibition.this, getString(R.string.p_saveing));
        // The file name comes from the hash of the URI string, so saving the same picture twice
        // finds the earlier file and stops with a toast.
        final String path = FileUtils.getSavePath(String.valueOf(uri.toString().hashCode()));
        if (fileExists(path)) {
            ToastUtils.show(PicExhibition.this, getString(R.string.p_file_exists));
            return;
        }
        loadBitmap(uri, new UriBitmapListener() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                if (FileUtils.saveBitmap(bitmap, path)) {
                    // The saved file is registered with the device after writing; the toast shows
                    // the folder it went into.
                    FileUtils.registerSavedFile(PicExhibition.this, path);
                    ToastUtils.show(PicExhibition.this, String.format(getString(R.string.p_file_has_saved),
                            new File(path).getParentFile().getAbsolutePath()));
                } else {
                    onFailed();
                }
            }
            @Override
            public void onFailed() {
                ToastUtils.showRes(PicExhibition.this, R.string.p_save_error);
            }
        });
    }

    private void finishWithResult() {
        final Intent data = new Intent();
        // The cast requires an ArrayList. The intent extras supply one, so lists from PicModel
        // have to be ArrayLists too.
        data.putStringArrayListExtra("ExtraSelectPicList", (ArrayList<String>) (previewMode ? pics : selectedPics));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.tv_save) {
            AndPermission.with(PicExhibition.this).runtime()
                    .permission( Permission.Group.STORAGE )
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(final @NonNull List<String> permissions) {
                            savePic();
                        }
                    }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(@NonNull final List<String> list) {
                    if (AndPermission.hasAlwaysDeniedPermission(PicExhibition.this, list)) {
                        AndPermission.permissionSetting(PicExhibition.this).execute();
                    } else {
                        Toast.makeText(PicExhibition.this, "您已禁用存储权限，请授予后重试", Toast.LENGTH_LONG).show();
                    }
                }
            }).start();
        } else if (id == R.id.cb_preview_check_pic || id == R.id.cb_check_point) {
            toggleSelect();
        } else if (id == R.id.tv_preview_select_ok) {
            finishWithResult();
        } else if (id == R.id.tv_delete_pic) {
            deleteCurrentPic();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            // The camera result appends the captured file and goes back to page 0. The picker
            // result (10001) appends the returned paths the same way. Results other than RESULT_OK
            // change nothing.
            if (requestCode == 10002) {
                if (null != cameraFile) {
                    pics.add(cameraFile.getAbsolutePath());
                    refreshPics(pics, 0);
                }
            } else if (requestCode == 10001) {
                final ArrayList<String> nPhotos = data.getStringArrayListExtra("ExtraSelectPicList");
                if (null != nPhotos) {
                    pics.addAll(nPhotos);
                    refreshPics(pics, 0);
                }
            }
        }
        // Called for every result, after this activity has handled its own.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Leaving with back returns RESULT_OK with the same list as the OK button, so backing out
        // still passes the current state back.
        final Intent data = new Intent();
        data.putStringArrayListExtra("ExtraSelectPicList", (ArrayList<String>) (previewMode ? pics : selectedPics));
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    /**
     * Used only when the toolbar is hidden; it finishes without setting a result of its own,
     * unlike OK and back.
     */
    class PicClickListener implements PicExhibitionAdapter.IPicClickListener {

        @Override
        public void onPicClick() {
            finish();
        }
    }


}
