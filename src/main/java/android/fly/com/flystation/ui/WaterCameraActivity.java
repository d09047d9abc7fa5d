/*
 * Shows a live back-camera preview under an overlay of station name, time, address and
 * coordinates, then stamps a snapshot of that overlay onto a captured photo as a watermark and
 * returns the photo over EventBus. An optional key/value list arrives as a sticky WaterCameraEvent
 * while onCreate registers, before displayWaterInfo reads it. Permissions are requested first, and
 * only a full grant calls start(), which begins location updates and attaches the surface callback
 * that opens the camera. A capture is decoded, scaled, rotated, compressed and watermarked in an
 * Rx chain; confirming posts the result event with the caller's flag and finishes.
 */
package android.fly.com.flystation.ui;

import android.app.Activity;
import android.content.Intent;
import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.data.WaterCameraItem;
import android.fly.com.flystation.data.event.WaterCameraEvent;
import android.fly.com.flystation.data.event.WaterCameraResultEvent;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.map.LocationHelper;
import android.fly.com.flystation.util.IOObservableTransformer;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.peldevo.core.base.ToastAction;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.permissionx.guolindev.PermissionX;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class WaterCameraActivity extends AppCompatActivity implements ToastAction {
	private LocationHelper locationHelper;
	private SurfaceView mSv;
	private Camera mCamera;
	private Bitmap mBitmap;
	private LinearLayout pictureLinear;
	private LinearLayout llWater;
	/**
	 * Read from the "flag" extra, defaulting to 0 for the overloads that set none, and passed back
	 * unchanged in WaterCameraResultEvent so the receiver can tell requests apart.
	 */
	private int flag;
	private ImageView pictureIv;
	private Button cameraBtn;
	private Button cancelBtn;
	private Button sureBtn;
	private TextView tvWaterStationName, tvWaterTime, tvWaterAddress, tvWaterLatitudeLongitude;
	private String stationName;
	private RecyclerView rvMaterial;
	private WaterCameraAdapter waterCameraAdapter;
	private List<WaterCameraItem> mWaterCameraItems;
	private BasePopupView basePopupView;
	private CompositeDisposable mCompositeDisposable;
	/**
	 * Set when a capture starts and cleared in the picture callback or releaseCamera, so repeated
	 * shutter taps cannot start overlapping captures.
	 */
	private boolean isTakingPicture;

	public static Intent createIntent(Fragment fragment, int flag) {
		Intent intent = new Intent(fragment.getActivity(), WaterCameraActivity.class);
		intent.putExtra("flag", flag);
		return intent;
	}

	public static Intent createIntent(Activity fragment, int flag) {
		Intent intent = new Intent(fragment, WaterCameraActivity.class);
		intent.putExtra("flag", flag);
		return intent;
	}

	public static Intent createIntent(Activity fragment) {
		Intent intent = new Intent(fragment, WaterCameraActivity.class);
		return intent;
	}

	public static Intent createIntent(Fragment fragment) {
		Intent intent = new Intent(fragment.getActivity(), WaterCameraActivity.class);
		return intent;
	}

	/**
	 * Encodes at JPEG quality 100, then drops quality by 2 per pass while the size exceeds 3072
	 * KB; bytes are divided by 1024 in integer arithmetic, so 3,200,000 bytes gives 3125 and
	 * forces quality 98. The returned bitmap is decoded from the final bytes, so it carries JPEG
	 * artifacts.
	 */
	public static Bitmap compressImage(Bitmap image) { // 循环降低质量压缩图片
		int quality = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos); // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		while (baos.toByteArray().length / 1024 > 3 * 1024) { // 循环判断如果压缩后图片是否大于3M,大于继续压缩
			baos.reset(); // 重置baos即清空baos
			quality -= 2;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩quality%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	/**
	 * Sticky, so an event posted before this activity existed is still delivered on registration;
	 * removing it keeps later instances from receiving the same list.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void initData(WaterCameraEvent event) {
		mWaterCameraItems = event.getWaterCameraItems();
		EventBus.getDefault().removeStickyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered before setContentView because a MAIN-mode sticky event is delivered
		// synchronously during register on the main thread, filling mWaterCameraItems before
		// displayWaterInfo runs.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
		mCompositeDisposable = new CompositeDisposable();
		flag = getIntent().getIntExtra("flag", 0);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_water_camera);
		initView();
		displayWaterInfo();
		requestPermissions4Camera();
	}

	private void displayWaterInfo() {
		this.rvMaterial = (RecyclerView) findViewById(R.id.rvMaterial);
		// A null or empty list hides the list view entirely.
		if (CollectionUtils.isEmpty(mWaterCameraItems)) {
			this.rvMaterial.setVisibility(View.GONE);
		} else {
			this.rvMaterial.setVisibility(View.VISIBLE);
			this.rvMaterial.setLayoutManager(new LinearLayoutManager(this));
			this.waterCameraAdapter = new WaterCameraAdapter();
			this.rvMaterial.setAdapter(this.waterCameraAdapter);
			this.waterCameraAdapter.setNewInstance(mWaterCameraItems);
		}
		tvWaterTime.setText(TimeUtils.getNowString());
		tvWaterStationName.setText(MyApplication.getInstance().getUser_2().getRowStation().getName());
	}

	@Override protected void onStop() {
		super.onStop();
		// Location updates are stopped whenever the activity leaves the screen.
		if (locationHelper != null)
			locationHelper.stop();
	}

	@Override protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (mCompositeDisposable != null) {
			// Disposes an unfinished watermark chain so its onNext cannot touch views after
			// destruction.
			mCompositeDisposable.clear();
		}
		super.onDestroy();
	}

	/**
	 * Called only from the permission callback once every requested permission is granted.
	 */
	private void start() {
		locationHelper = LocationHelper.getInstance();
		locationHelper.init();
		locationHelper.start(new BDAbstractLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				// Only GPS, offline and network fixes update the overlay; any other location type
				// leaves the previous address and coordinates, which is what the next watermark
				// snapshot will contain.
				if (bdLocation.getLocType() == BDLocation.TypeGpsLocation || bdLocation.getLocType() == BDLocation.TypeOffLineLocation || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
					Timber.e(JSON.toJSONString(bdLocation));
					tvWaterAddress.setText(bdLocation.getAddrStr());
					tvWaterLatitudeLongitude.setText(bdLocation.getLongitude() + "  " + bdLocation.getLatitude());
				}
			}
		});
		initCamera();
	}

	private void initCamera() {
		mSv.setFocusable(true);
		final SurfaceHolder surfaceHolder = this.mSv.getHolder();
		surfaceHolder.setKeepScreenOn(true);
		surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(new SurfaceHolder.Callback2() {

			public void surfaceCreated(@NonNull SurfaceHolder arg0) {
			}

			// The camera is opened here rather than in surfaceCreated; the null check makes
			// repeated redraw requests reuse the camera already open.
			public void surfaceRedrawNeeded(@NonNull SurfaceHolder holder) {
				if (mCamera != null) {
					return;
				}
				mCamera = Camera.open();
				try {
					mCamera.setPreviewDisplay(holder);
					mCamera.setDisplayOrientation(setCameraDisplayOrientation());
					Camera.Parameters parameters = mCamera.getParameters();
					parameters.setPictureFormat(PixelFormat.JPEG);
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);//连续对焦
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
					mCamera.setParameters(parameters);
					// Empty preview callback; releaseCamera clears it before stopping the preview.
					mCamera.setPreviewCallback(new Camera.PreviewCallback() {
						public void onPreviewFrame(byte[] data, Camera camera) {

						}
					});
					mCamera.startPreview();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {}

			@Override
			public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
				// Releasing nulls mCamera, so the next redraw of a recreated surface opens the
				// camera again.
				releaseCamera();
			}
		});
	}

	/**
	 * The explanation popup is built once and kept after dismissal so retries reuse it; it shows
	 * only while permissions are missing and is dismissed in the result callback. A denial offers
	 * a retry, which calls this method again, or closes the activity.
	 */
	private void requestPermissions4Camera() {
		if (basePopupView == null) {
			basePopupView = new XPopup.Builder(this)
					.atView(pictureIv)
					.isDestroyOnDismiss(false)
					.popupAnimation(PopupAnimation.TranslateFromTop)
					.asCustom(new NotificationMsgPopup(this, "存储与定位权限使用说明", "用于拍摄包含位置的水印照片等场景"));
		}
		if (!PermissionHelper.isPermissionGranted(PermissionHelper.getWaterCameraPermission())) {
			basePopupView.show();
		}
		PermissionX.init(this)
				.permissions(PermissionHelper.getWaterCameraPermission())
				.onExplainRequestReason((scope, deniedList, beforeRequest) -> scope.showRequestReasonDialog(deniedList, "拍照须依赖以下权限，用以拍照和上传水印照片", "我已明白", "取消"))
				.onForwardToSettings((scope, deniedList) -> scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启以下权限", "去开启", "取消"))
				.request((allGranted, grantedList, deniedList) -> {
					basePopupView.dismiss();
					if (allGranted) {
						start();
					} else {
						CommonDialog.newInstance()
								.setTitle("权限提醒")
								.setMessage("当前需要获取拍照、存储和定位权限才能进行水印拍照，是否重新获取")
								.setPositive("重新获取", (dialog) -> {
									requestPermissions4Camera();
								})
								.setNegative((dialog) -> {
									finish();
								})
								.show(getSupportFragmentManager(), "CommonDialog");
					}
				});
	}

	private void initView() {
		this.llWater = (LinearLayout) findViewById(R.id.llWater);
		this.cancelBtn = (Button) findViewById(R.id.cancelBtn);
		this.cameraBtn = (Button) findViewById(R.id.cameraBtn);
		this.sureBtn = (Button) findViewById(R.id.sureBtn);
		this.pictureIv = (ImageView) findViewById(R.id.pictureIv);
		this.pictureLinear = (LinearLayout) findViewById(R.id.pictureLinear);
		this.mSv = (SurfaceView) findViewById(R.id.mySv);
		this.tvWaterStationName = (TextView) findViewById(R.id.tvWaterStationName);
		this.tvWaterTime = (TextView) findViewById(R.id.tvWaterTime);
		this.tvWaterAddress = (TextView) findViewById(R.id.tvWaterAddress);
		this.tvWaterLatitudeLongitude = (TextView) findViewById(R.id.tvWaterLatitudeLongitude);

		cameraBtn.setOnClickListener((View v) -> {
			takePicture();
		});
		cancelBtn.setOnClickListener((View v) -> {
			gotoCancelBtnClick();
		});
		sureBtn.setOnClickListener((View v) -> {
			gotoSureBtnClick();
		});
	}

	/**
	 * Returns to preview mode; mBitmap keeps the discarded photo until the next capture overwrites
	 * it.
	 */
	private void gotoCancelBtnClick() {
		this.pictureLinear.setVisibility(View.INVISIBLE);
		this.cancelBtn.setVisibility(View.INVISIBLE);
		this.sureBtn.setVisibility(View.INVISIBLE);
		this.cameraBtn.setVisibility(View.VISIBLE);
		this.llWater.setVisibility(View.VISIBLE);
		this.mSv.setVisibility(View.VISIBLE);
	}


	/**
	 * Does nothing until the camera has been opened by the surface callback, or while a capture is
	 * still waiting for its picture.
	 */
	private void takePicture() {
		if (mCamera != null && !isTakingPicture) {
			isTakingPicture = true;
			mCamera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					// The flag is cleared as soon as picture data arrives, before processing
					// starts.
					isTakingPicture = false;
					// Undecodable data yields null, which releases the camera instead of showing a
					// result.
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap != null) {
						// The shutter is swapped for cancel immediately; confirm appears only
						// after the chain delivers the watermarked bitmap.
						cameraBtn.setVisibility(View.INVISIBLE);
						cancelBtn.setVisibility(View.VISIBLE);
						Observable.create(emitter -> {
							Timber.i("onPictureTaken");
							emitter.onNext(bitmap);
						}).map(o -> {
							Timber.i("onPictureTaken");
							Matrix matrix = new Matrix();
							// Scale and rotation run in one createBitmap: a 4000×3000 capture
							// becomes 2800×2100, then 2100×2800 after the fixed 90° turn,
							// independent of the preview orientation.
							matrix.setScale(0.7f, 0.7f);
							matrix.postRotate(90);
							Bitmap photo = (Bitmap) o;
							photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, false);
							return compressImage(photo);
						}).map(o -> {
							Timber.i("onPictureTaken");
							Bitmap photo = (Bitmap) o;
							// The overlay is still visible here, since onNext is where it is
							// hidden, so the snapshot shows the current address and time.
							Bitmap watermark = ImageUtils.view2Bitmap(llWater);//获取截屏
							Matrix matrix1 = new Matrix();
							matrix1.postScale(2, 2);
							int width = watermark.getWidth();
							int height = watermark.getHeight();
							// The watermark is resized to half the photo's width with its aspect
							// ratio kept: for a 2100-wide photo and a 700×200 overlay, scale is
							// 1050 and the height (200×1050)/700 = 300.
							int scale = photo.getWidth() / 2;
							watermark = Bitmap.createScaledBitmap(watermark, scale, (height * scale) / width, true);
							// Places the watermark so its bottom-right corner sits 40dp inside the
							// photo's right and bottom edges, drawn with alpha 170 of 255.
							photo = ImageUtils.addImageWatermark(photo, watermark, photo.getWidth() - watermark.getWidth() - SizeUtils.dp2px(40), photo.getHeight() - watermark.getHeight() - SizeUtils.dp2px(40), 170);
							return photo;
						}).compose(new IOObservableTransformer<>()).subscribe(new Observer<Bitmap>() {
							@Override
							public void onSubscribe(Disposable d) {
								// Tracked so onDestroy can cancel processing still in flight.
								mCompositeDisposable.add(d);
							}

							@Override
							public void onNext(Bitmap bitmap) {
								// Displays the result in place of the preview and reveals the
								// confirm button.
								Timber.i("onPictureTaken");
								mBitmap = bitmap;
								pictureLinear.setVisibility(View.VISIBLE);
								mSv.setVisibility(View.INVISIBLE);
								pictureIv.setImageBitmap(mBitmap);
								llWater.setVisibility(View.INVISIBLE);
								sureBtn.setVisibility(View.VISIBLE);
							}

							@Override
							public void onError(Throwable e) {
								Timber.i("onPictureTaken");
								// A processing failure releases the camera.
								releaseCamera();
							}

							@Override
							public void onComplete() {
							}
						});
					} else {
						releaseCamera();
					}
				}
			});
		}
	}

	private void gotoSureBtnClick() {
		// The confirm button is shown only after processing has set mBitmap.
		WaterCameraResultEvent waterCameraResultEvent = new WaterCameraResultEvent(mBitmap, flag);
		// Receivers get the watermarked bitmap together with the request flag.
		EventBus.getDefault().post(waterCameraResultEvent);
		finish();
	}


	/**
	 * 防止相机拍出来的照片反向
	 */
	public int setCameraDisplayOrientation() {
		// Sensor orientation comes from the camera info; the facing field selects which formula
		// applies.
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
		// The switch converts the display rotation constant to degrees for the formulas below.
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}
		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {//前置摄像头
			// Front example: sensor 270 and display 90° give (270+90)%360 = 0, and the mirror step
			// (360-0)%360 keeps 0.
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360; // compensate the mirror
		} else {// back-facing
			// Back example: sensor 90 and display 0° give (90-0+360)%360 = 90; adding 360 keeps
			// the result non-negative when the display angle exceeds the sensor angle.
			result = (info.orientation - degrees + 360) % 360;
		}
		return result;
	}


	private void releaseCamera() {
		// Clears the callback before stopping the preview and releasing the camera; nulling
		// mCamera makes takePicture a no-op until the surface callback reopens it, and resetting
		// isTakingPicture keeps an interrupted capture from blocking later shots.
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
			isTakingPicture = false;
		}
	}
}
