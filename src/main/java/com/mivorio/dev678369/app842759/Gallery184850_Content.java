/*
 * Shows the photos bundled as assets in a swipeable pager, with captions that can be toggled,
 * sharing and setting a photo as wallpaper. The pager adapter makes one viewer fragment per entry
 * of the photo file array and keeps weak references to the live fragments, so the activity can
 * push the shared captionsVisible flag to them. That flag is restored from the saved bundle and
 * reapplied as pages scroll or are selected. Sharing copies the asset into the app's files folder
 * and hands a provider URI to a chooser. Setting a wallpaper needs storage permission, then
 * exports the asset to a public pictures folder, registers it with the media store and offers an
 * attach-data chooser, or writes it through WallpaperManager; a wallpaper-changed receiver reports
 * success only while wallpaperPending is set.
 */
package com.mivorio.dev678369.app842759;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery184850_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so one launcher is shared by every instance of this activity.
     */
    private static MivorioActivity.InterstitialLauncher interstitialHelper = new MivorioActivity.InterstitialLauncher();
    // Fields specific to photo galleries
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int pendingPosition = -1;
    /**
     * When true, onCreate opens the pager at the page given by the "index_position" extra.
     */
    private boolean restoreFromIntent = true;
    /**
     * Fixed when the activity is built; when false, the wallpaper menu items are left out and
     * applyWallpaper and openSetAsWallpaper do nothing.
     */
    private boolean wallpaperSupported = !FeatureCheck.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared by an IOException or by the
     * receiver after its success toast, so wallpaper changes made while it is false show no toast.
     */
    private boolean wallpaperPending = false;
    /**
     * This start value is replaced in onCreate and again in onRestoreInstanceState.
     */
    private boolean captionsVisible = captionsEnabled;
    private ImageCache imageCache = null;
    /**
     * setWallpaper sets it to 2, which is the case onRequestPermissionsResult handles.
     */
    private int permissionRequestCode;

    @Override
    protected final String getContentType() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery184850_activity_title);
    }

    @Override
    protected final boolean showInterstitial() {
        return interstitialHelper.show(this, "none");
    }

    @Override
    public final int getThemeResId() {
        // Swaps the two unpinned detail themes for their pinned forms; any other theme is returned
        // unchanged.
        int theme = super.getThemeResId();
        if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (theme == R.style.DetailOverrides_UnpinnedNoImage)
            theme = R.style.DetailOverrides_PinnedNoImage;
        return theme;
    }

    @Override
    protected final boolean isDetailActivity() {
        return true;
    }

    @Override
    public final void onPageScrollStateChanged(int position) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe both the page leaving and the one coming in are on screen, so both get
        // the current caption state without animation; position + 1 past the last page is ignored
        // by the range check in applyCaptionState.
        applyCaptionState(position, captionsVisible, false);
        applyCaptionState(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        pager.pressStart = null;
        applyCaptionState(position, captionsVisible, false);
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();

        if (savedInstanceState != null) {
            // Defaults to true when the key is absent; the same key is written in
            // onSaveInstanceState.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsEnabled;
        }

        // Obtained before the adapter exists because getItem passes it to every fragment it
        // creates.
        imageCache = ImageCache.getInstance(this);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);

        // Configure pager spacing
        int itemSpacing = 16;
        // Converts the 16 dp gap to pixels for this screen, e.g. 32 px at a density of 2.0.
        int pageMarginPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, itemSpacing, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMarginPx);

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        // A long press on the pager opens the menu built in onCreateContextMenu.
        registerForContextMenu(pager);

        if (restoreFromIntent) {
            Bundle extras = getIntent().getExtras();
            int pos;
            if (extras != null) {
                // -1 means no start page was given, and the pager stays on page 0; otherwise it
                // jumps there without a scroll animation.
                pos = extras.getInt("index_position", -1);
            } else {
                pos = -1;
            }

            if (pos != -1) {
                pager.setCurrentItem(pos, false);
            }
        }

        // Initialize ad banner
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBanner.showBanner(this, adLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public final void refreshAdLayout() {
        super.refreshAdLayout();

        // Reapply ad banner
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBanner.showBanner(this, adLayout, AdConfig.Placement.CONTENT);
    }

    /**
     * Returns null when sharing is off, the position has no file, or the copy or URI lookup
     * throws. The copy is named from the current time in milliseconds plus the asset's extension,
     * so every share writes a new file into getFilesDir; nothing here deletes them.
     */
    private Intent createShareIntent(int position) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            shareIntent.setType("image/*");

            String photoPath = getPhotoAssetPath(position);
            if (photoPath != "") {
                int dotIndex = photoPath.lastIndexOf(".");
                // The substring from the last dot keeps the dot, e.g.
                // "Gallery184850/gallery_0/sunset.jpg" gives ".jpg".
                String fileExt = photoPath.substring(dotIndex);
                String fileName = System.currentTimeMillis() + fileExt;

                // save a temporary copy to the files folder and share
                File file = new File(getFilesDir(), fileName);

                try {
                    InputStream is = getAssets().open(photoPath);
                    int size = 1024;
                    byte[] buf = new byte[size];
                    int len;
                    FileOutputStream fo = null;

                    try {
                        fo = new FileOutputStream(file);

                        // Copies in 1 KB chunks until read returns 0 or -1.
                        while ((len = is.read(buf, 0, size)) > 0) {
                            fo.write(buf, 0, len);
                        }
                    } finally {
                        // Runs even when a write fails; the exception then reaches the outer catch
                        // and the method returns null.
                        if (fo != null)
                            fo.close();
                        is.close();
                    }

                    Uri sharedImage;

                    // The authority is the package name plus ".provider", and it has to match the
                    // provider that serves this file.
                    sharedImage = FileProviderWrapper.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", file);
                    // The read grant lets the chosen app open the content URI without holding a
                    // storage permission of its own.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, sharedImage);
                    return shareIntent;
                } catch (Exception ex) {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Wraps the share intent in a chooser and passes null through, so callers must check before
     * starting it.
     */
    private Intent createShareChooser(int position) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(position);

            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return null;
    }

    /**
     * Maps a pager position to its asset path, e.g. position 2 with array entry "c.jpg" gives
     * "Gallery184850/gallery_0/c.jpg". Out-of-range positions and blank entries give an empty
     * string, which the callers test before using the path.
     */
    private String getPhotoAssetPath(int position) {
        String photoFolder = "Gallery184850/gallery_0/";
        String[] photoFileNames = getResources().getStringArray(R.array.Gallery184850_photo_files);
        String photoPath = "";

        if (position >= 0 && position < photoFileNames.length) {
            String fileName = photoFileNames[position];

            if (!"".equals(fileName))
                photoPath = photoFolder + fileName;
        }

        return photoPath;
    }

    /**
     * instantiateItem hands back the fragment already attached for the position, or creates one
     * through getItem, and refreshes the adapter's weak-reference map either way. The range check
     * stops position + 1 from onPageScrolled running past the last page.
     */
    private void applyCaptionState(int position, boolean visible, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = ((PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position));
            if (fragment != null) {
                fragment.setCaptionVisible(visible, animate);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // Drops the menu items from the XML for features that are switched off.
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperSupported) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Add non-XML menu items
        if (shareEnabled) {
            // Added in code with the id R.id.share, so onOptionsItemSelected handles it like the
            // XML items.
            MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                // If no chooser can be built, nothing starts, but the item still counts as
                // handled.
                Intent shareContent = createShareChooser(pager.getCurrentItem());
                if (shareContent != null)
                    startActivity(shareContent);
                return true;

            case R.id.set_as_wallpaper:
                setWallpaper();
                return true;

            case R.id.captions:
                // Flips the shared flag. The current page animates the change, and every other
                // fragment still reachable through its weak reference switches at once; cleared or
                // collected references are skipped, and pages created later get the new value from
                // getItem.
                captionsVisible = !captionsVisible;

                int currentItem = this.pager.getCurrentItem();
                applyCaptionState(currentItem, captionsVisible, true);

                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> cref = pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment cf = cref != null ? (PhotoViewerFragment) cref.get() : null;
                    if (i != currentItem && cf != null) {
                        cf.setCaptionVisible(captionsVisible, false);
                    }
                }

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setWallpaper() {
        // Storage permission is needed because the export writes into public external storage.
        // With request code 2 the permission result comes back through onRequestPermissionsResult,
        // which then applies the page that is current at that moment.
        permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The rationale dialog is shown only when the system reports it should be; only its OK
            // button goes on to request the permission.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery184850_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            }
        } else {
            applyWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Both buttons share one listener, so the listener has to check which button was pressed.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty result array, as after an interrupted request, counts as a denial and
                // nothing is applied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pager.getCurrentItem());
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Entries are told apart by group ID rather than item ID: group 1 is wallpaper and group 3
        // is share, and both use item ID 0.
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperSupported) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = pager.getCurrentItem();

        if (position != -1) {
            boolean handled = true;
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperSupported) {
                        setWallpaper();
                    }
                    break;

                // No entry with group 2 is added in onCreateContextMenu; such an item is consumed
                // and does nothing.
                case 2:
                    break;

                case 3:
                    if (shareEnabled) {
                        Intent shareContent = createShareChooser(position);
                        if (shareContent != null)
                            startActivity(shareContent);
                    }
                    break;

                default:
                    handled = false;
                    break;
            }

            // Unknown groups go on to the superclass.
            return handled || super.onContextItemSelected(item);
        }

        return super.onContextItemSelected(item);
    }

    /**
     * On GINGERBREAD or later, or when WallpaperHelper.supportsSetAs returns true, the photo goes
     * through openSetAsWallpaper. Otherwise the asset stream is written straight into
     * WallpaperManager, and the wallpaper-changed broadcast then shows the success toast.
     */
    private void applyWallpaper(int position) {
        if (wallpaperSupported) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsSetAs()) {
                openSetAsWallpaper(position);
            } else {
                String photoPath = getPhotoAssetPath(position);
                if (photoPath != "") {
                    try {
                        // Set before the write so the change broadcast that follows is recognized
                        // as this activity's.
                        wallpaperPending = true;

                        InputStream ims = getResources().getAssets().open(photoPath);

                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        try {
                            manager.setStream(ims);
                        } finally {
                            ims.close();
                        }
                    } catch (IOException ioe) {
                        wallpaperPending = false;

                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Exports the photo to shared storage, looks up its media store URI and offers every activity
     * that accepts ACTION_ATTACH_DATA for images. If no activity can take the chooser, it uses
     * WallpaperHelper's alternative or, failing that, the same direct WallpaperManager write as
     * applyWallpaper.
     */
    private void openSetAsWallpaper(int position) {
        if (wallpaperSupported) {
            String photoPath = getPhotoAssetPath(position);
            if (photoPath != "") {
                // Export photo to a location available to the Wallpaper Activity, and then try to open it with
                // one of the Wallpaper activities that is installed on the device.
                Uri photoUri = exportPhotoToGallery(position, wallpaperSupported);

                photoUri = getMediaStoreUri(this, new File(photoUri.getPath()));

                if (photoUri != null) {
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(photoUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent intent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                    // Needed because the chooser may be started from a context outside this task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        if (WallpaperHelper.hasAlternative()) {
                            WallpaperHelper.openAlternative(this);
                        } else {
                            try {
                                if (photoPath != "") {
                                    try {
                                        wallpaperPending = true;

                                        InputStream ims = getResources().getAssets().open(photoPath);

                                        WallpaperManager manager = WallpaperManager.getInstance(this);
                                        try {
                                            manager.setStream(ims);
                                        } finally {
                                            ims.close();
                                        }
                                    } catch (IOException ioe) {
                                        wallpaperPending = false;

                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ignored) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the image row whose DATA column equals the file's absolute path. A match gives
     * EXTERNAL_CONTENT_URI with the row's _ID appended, e.g. id 42 becomes ".../images/media/42".
     * With no match, an existing file is inserted as a new row holding only its path; otherwise
     * the result is null. The cursor is closed in either case.
     */
    private static Uri getMediaStoreUri(Context context, File imageFile) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        Uri pUri = null;

        String path = imageFile.getAbsolutePath();

        cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            pUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            pUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null)
            cursor.close();

        return pUri;
    }

    private Uri exportPhotoToGallery(int position, boolean overwrite) {
        String photoPath = getPhotoAssetPath(position);
        String fileExt = ".jpg";
        String fileName = "image";

        if (photoPath != "") {
            // Parsed only to take the last path segment, e.g. "Gallery184850/gallery_0/sunset.png"
            // gives "sunset.png".
            Uri photoUri = Uri.parse(photoPath);
            if (photoUri != null) {
                String lastSegment = photoUri.getLastPathSegment();
                int dotIndex = lastSegment.lastIndexOf(".");
                fileExt = lastSegment.substring(dotIndex);

                if (overwrite) {
                    if (lastSegment == null || "".equals(lastSegment)) {
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    } else {
                        dotIndex = lastSegment.lastIndexOf(".");
                        fileExt = lastSegment.substring(dotIndex);
                        fileName = "wallpaper";
                    }
                } else {
                    if (lastSegment == null || "".equals(lastSegment)) {
                        fileName = "image";
                        fileExt = ".jpg";
                    } else {
                        fileName = lastSegment;
                    }
                }

                File baseDir;

                // FROYO and later ask for the public Pictures directory, and older builds put the
                // same path together by hand; both add the same subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    baseDir = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES);
                    baseDir = new File(baseDir, File.separator + "Satanic Wallpaper");
                } else {
                    baseDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Satanic Wallpaper");
                }

                if (!baseDir.exists()) {
                    // mkdirs also creates any missing parent folders.
                    baseDir.mkdirs();
                }

                String baseDirPath = baseDir.getAbsolutePath();
                String filePath = null;
                if (baseDirPath != null) {
                    filePath = uniqueFilePath(baseDirPath, fileName, fileExt);
                }

                Uri fileUri = null;
                File localFile = null;

                if (filePath != null) {
                    fileUri = Uri.parse(filePath);
                    if (fileUri != null) {
                        localFile = new File(fileUri.getPath());
                    }
                }

                if (localFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the APK. A
                        // compressed asset throws an IOException here, which is printed and shown as
                        // the failure toast, and leaves no copied file.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);
                        copyAssetToFile(afd, localFile);

                        // Asks the media scanner to index the new file so it shows up in the media
                        // store.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return fileUri;
            }
        }

        return null;
    }

    private static String uniqueFilePath(String basePath, String baseFileName, String fileExt) {
        String fileName = baseFileName + fileExt;
        File localFile = new File(basePath, fileName);
        int attempt = 0;

        while (localFile.exists()) {
            attempt++;
            fileName = baseFileName + attempt + fileExt;
            localFile = new File(basePath, fileName);
        }

        return "file://" + basePath + File.separator + fileName;
    }

    /**
     * Streams the asset into the file through an 8 KB buffer until read returns -1. Read and write
     * errors are printed and rethrown to the caller. The finally block closes the input, then the
     * output, and an error while closing is also rethrown, taking the place of any earlier
     * exception.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File destFile) throws IOException {
        InputStream bis = null;
        OutputStream bos = null;

        try {
            int size = 1024 * 8;
            byte[] data = new byte[size];
            int len;

            bis = new BufferedInputStream(afd.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(destFile));

            while ((len = bis.read(data)) != -1) {
                bos.write(data, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (bis != null)
                    bis.close();
                if (bos != null)
                    bos.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Written under the key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Hears every ACTION_WALLPAPER_CHANGED broadcast but shows a toast only while a direct write
     * is pending, and clears the flag so one change gives one toast.
     */
    class WallpaperResultReceiver extends BroadcastReceiver {
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Keeps a weak reference to each fragment it hands out, keyed by position. This lets the
     * caption toggle reach live pages without holding destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // Read from resources on every call; the title and caption arrays are indexed by the
            // same position, so all three arrays must have the same length.
            return getResources().getStringArray(R.array.Gallery184850_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            String photoFolder = "Gallery184850/gallery_0/";
            Resources resources = getResources();

            if (resources != null) {
                String[] photoFileNames = resources.getStringArray(R.array.Gallery184850_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery184850_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery184850_photo_captions);
                Fragment f = null;

                if (photoFileNames != null && photoTitles != null && photoCaptions != null) {
                    String photoPath;
                    String titleText;
                    String captionText;

                    photoPath = photoFolder + photoFileNames[position];
                    titleText = photoTitles[position];
                    captionText = photoCaptions[position];

                    // Passes the current caption state, so a newly created page starts with
                    // captions shown or hidden to match the others.
                    f = PhotoViewerFragment.newInstance(photoPath, titleText, captionText, captionsVisible, imageCache);
                }

                return f;
            } else {
                return null;
            }
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Only clears the reference and leaves its key in the map; the caption loop treats a
            // cleared reference as no fragment.
            WeakReference<Fragment> weakRef = fragmentRefs.get(position);
            if (weakRef != null) {
                weakRef.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already attached or a new one from getItem; the
            // old reference for the position is cleared and replaced.
            PhotoViewerFragment pvf = (PhotoViewerFragment) super.instantiateItem(container, position);
            if (pvf != null) {
                WeakReference<Fragment> weakRef = fragmentRefs.get(position);
                if (weakRef != null) {
                    weakRef.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(pvf));
            }

            return pvf;
        }
    }
}
