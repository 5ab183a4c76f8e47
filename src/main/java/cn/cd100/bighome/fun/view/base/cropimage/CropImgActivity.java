/*
 * Lets the user crop a batch of images one at a time and returns the resulting paths. On start,
 * each path in the "uris" extra is shrunk, saved as a compressed copy and wrapped in a model, and
 * the adapter strip picks which model feeds the crop view. The crop button saves the cropped
 * bitmap under the selected name, stores it in the model through the adapter and updates the done
 * counter. The done button returns every model's uri under "uris".
 */
package cn.cd100.bighome.fun.view.base.cropimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.utils.ImgUtils;
import cn.cd100.bighome.utils.LogUtils;
import cn.cd100.bighome.utils.ToastUtil;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * description: 图片裁剪
 */

public class CropImgActivity extends AppCompatActivity implements View.OnClickListener {
    private CropImageView mCropImageView;
    private RecyclerView recyclerView;
    private ArrayList<CropImageModel> imgs = new ArrayList<>();
    private CropImageAdapter adapter;
    private TextView title_right;

    /**
     * Passed to ImgUtils.saveToFile for both the compressed copies and the crops.
     */
    private final int compressWeight = 100;
    /**
     * Bounds handed to ImgUtils.getSmallBitmap when each source image is loaded.
     */
    private static final int compressW = 720;
    private static final int compressH = 720;

    //裁剪图片缓存
    private String cropPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_crop);
        initView();
        initDate();
    }

    private void initView() {
        mCropImageView = findViewById(R.id.cropImageView);
        recyclerView = findViewById(R.id.recyclerView);
        title_right = findViewById(R.id.title_right);
        View tvBtnCrop = findViewById(R.id.tvBtnCrop);
        View title_back = findViewById(R.id.title_back);
        TextView title_text = findViewById(R.id.title_text);
        title_back.setOnClickListener(this);
        title_right.setOnClickListener(this);
        tvBtnCrop.setOnClickListener(this);
        title_text.setText("图片裁剪");
        title_right.setText("完成");
        title_right.setVisibility(View.VISIBLE);
    }

    private void initDate() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        //存放路径
        String Path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "mystore" + File.separator;
        // Crops and compressed copies live in sibling folders under mystore on external storage.
        cropPath = Path + "cropPic" + File.separator;
        String compressPath = Path + "compressPic" + File.separator;
        Intent intent = getIntent();
        ArrayList<String> filePaths = intent.getStringArrayListExtra("uris");

        LogUtils.w("imgCrop","CropImgUri = " + filePaths.toString());
        // With no paths the adapter is never created, which is why crop, submit and onDestroy
        // check it for null.
        if (filePaths.size() == 0) {
            ToastUtil.showToast("没有需要裁剪的图片");
        } else {
            for (String filePath : filePaths) {
                String name = filePath;
                // Keeps the last separator, so /sdcard/DCIM/a.jpg gives /a.jpg; a path with no
                // separator, or with only a leading one, is kept whole.
                int location = filePath.lastIndexOf(File.separator);
                if (location > 0) {
                    name = filePath.substring(location, filePath.length());
                }
                // A folder per list index keeps files of the same name from two folders apart.
                name = File.separator + imgs.size() + name;

                //适当压缩一下
                Bitmap bitmap = ImgUtils.getSmallBitmap(filePath, compressW, compressH);
                // The same index-prefixed name is reused under cropPath in crop(), so each image
                // has one compressed file and one cropped file.
                String path = ImgUtils.saveToFile(compressPath + name, compressWeight, bitmap, false);

                // The first image, /a.jpg, is stored as /0/a.jpg; a bare a.jpg becomes /0a.jpg,
                // with no folder of its own.
                imgs.add(new CropImageModel(path, name, bitmap));
            }

            // A tap loads the bitmap the model currently holds, which is the one last passed to
            // setCropImage once that image has been cropped.
            adapter = new CropImageAdapter(this, imgs) {
                @Override
                void ItemClick(CropImageModel img, int position) {
                    mCropImageView.setImageBitmap(img.getBitmap());
                }
            };

            recyclerView.setAdapter(adapter);
            //根据类型设置裁剪比例
            if (intent.getIntExtra("type",-1) == 301){
                mCropImageView.setAspectRatio(2, 1);
            }else {
                mCropImageView.setAspectRatio(1, 1);
            }
            // Shows the first image, matching the adapter's initial selection at position 0.
            mCropImageView.setImageBitmap(imgs.get(0).getBitmap());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBtnCrop:
                crop();
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                submit();
                break;
        }
    }

    private void crop() {
        if (adapter == null) {
            return;
        }
        Bitmap cropped = mCropImageView.getCroppedImage();
        //保存到路径
        String targetPath = ImgUtils.saveToFile(cropPath + adapter.getSelectName(),compressWeight,cropped,false);
        // The crop view now shows the cropped result, so a further crop works on that result and
        // not on the original.
        mCropImageView.setImageBitmap(cropped);
        adapter.setCropImage(targetPath, cropped);
        // For example, with two of three images cropped the button reads 完成(2/3).
        title_right.setText("完成(" + adapter.getCropNumber() + "/" + imgs.size() + ")");
    }

    private void submit() {
        Intent intent = new Intent();
        // Returns an empty list when no images were loaded.
        intent.putStringArrayListExtra("uris",adapter == null ? new ArrayList<String>() : adapter.getAfterCropUris());
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            // Frees the bitmap each model currently holds, including any stored through
            // setCropImage.
            for (int i = 0 ; i < adapter.dates.size() ; i++){
                adapter.dates.get(i).getBitmap().recycle();
            }
        }
        super.onDestroy();
    }
}
