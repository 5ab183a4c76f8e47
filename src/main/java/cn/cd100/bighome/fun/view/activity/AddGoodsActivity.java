/*
 * Hosts an AddGoodsFragment and routes activity results back into it. Cropped image URIs and
 * parcelled image lists are added to the fragment's image adapter, and a barcode scan result fills
 * its code field. Results are handled only when resultCode is RESULT_OK. Back presses go to the
 * fragment's onExit instead of the default handling.
 */
package cn.cd100.bighome.fun.view.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.cd100.bighome.R;
import cn.cd100.bighome.fun.mode.ImageObject;
import cn.cd100.bighome.fun.view.base.BaseActivity;
import cn.cd100.bighome.fun.view.fragment.AddGoodsFragment;
import cn.cd100.bighome.utils.Constants;
import cn.cd100.bighome.utils.LogUtils;
import cn.cd100.bighome.utils.ToastUtil;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;

public class AddGoodsActivity extends BaseActivity {
    private AddGoodsFragment addGoodsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_goods);
        initDates();
    }

    private void initDates() {
        // Each onCreate builds a fresh fragment and replaces whatever sits in frameLayout. The
        // field keeps that instance because onActivityResult and onBackPressed reach into it
        // directly.
        addGoodsFragment = new AddGoodsFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, addGoodsFragment).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.w("onActivityResult", "requestCode = " + requestCode);
        LogUtils.w("onActivityResult", "resultCode = " + resultCode);
        if(resultCode== RESULT_OK){
            if (requestCode == Constants.REQUEST_CODE_CROP_DETAIL) {
                LogUtils.w("imgCrop", "imgCrop回调");
                ArrayList<String> resultUris = data.getStringArrayListExtra("uris");
                // An empty URI list shows a toast and returns, which also skips the superclass
                // call at the end of this method.
                if (resultUris.size()==0){
                    ToastUtil.showToast("没有裁剪图片");
                    return;
                }
                LogUtils.w("imgCrop", "imgCrop回调成功  = " + resultUris.toString());
                //图片裁剪成功回调
                ArrayList<ImageObject> images = new ArrayList<>();
                for (String resultUri : resultUris) {
                    // Each cropped image becomes an ImageObject with an empty fileId, the URI as
                    // its image URL and a locale code of 20.
                    ImageObject image = new ImageObject();
                    image.setFileId("");
                    image.setImageUrl(resultUri);
                    image.setLocaleCode(20);
                    images.add(image);
                }
                addGoodsFragment.imgSelectAdapter.addImg(images);
            }

            if (requestCode == 202) {

                ArrayList<ImageObject> imageObjects = data.getParcelableArrayListExtra("imageObjects");
                addGoodsFragment.imgSelectAdapter.addImg(imageObjects);

            }

            if (requestCode == IntentIntegrator.REQUEST_CODE) {
                // parseActivityResult returns null when the request does not belong to the
                // scanner; non-null with null contents means the scan produced no text.
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (result != null) {
                    if (result.getContents() == null) {
                        ToastUtil.showToast("未扫描到信息");
                    } else {
                        addGoodsFragment.ed_code.setText(result.getContents());
                    }
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        }

        // Runs for every result except the empty-crop early return.
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public void onBackPressed() {
        addGoodsFragment.onExit();
    }
}
