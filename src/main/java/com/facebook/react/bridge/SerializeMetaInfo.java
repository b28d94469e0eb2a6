/*
 * Builds the paths of the code-cache and snapshot outputs from a source file path and a level tag,
 * and checks whether those outputs are usable. Outputs live in an "sz" directory beside the source
 * file. Each file is named by a fixed prefix plus the tag, with a "_cc" or "_ss" suffix. Both
 * validity checks first require a non-empty tag and an existing source file, and then a non-empty
 * output file.
 */
package com.facebook.react.bridge;

import android.text.TextUtils;

import com.facebook.proguard.annotations.DoNotStrip;

import java.io.File;

@DoNotStrip
public class SerializeMetaInfo {
    private String mSourcePath;
    private String mLevelTag;

    public SerializeMetaInfo(String path, String tag){
        mSourcePath = path;
        mLevelTag = tag;

    }

    String getSerializeLevel() {
        return "7.5.288." + mLevelTag;
    }

    String getSerializeDir() {
        File file = new File(mSourcePath);
        return file.getParent() + File.separator + "sz";
    }

    boolean requireInfoCheck(){
        if(TextUtils.isEmpty(mLevelTag)){
            return false;
        }
        if (TextUtils.isEmpty(mSourcePath)){
            return false;
        }
        File file = new File(mSourcePath);
        if (!file.exists()){
            return false;
        }
        return true;
    }

    boolean isCodeCacheValidate(){
        if (requireInfoCheck()){
            File file = new File(getCodeCacheFile());
            if(file.exists() && file.length() > 0) return true;
        }
        return false;
    }

    String getCodeCacheFile() {
        // For example, path "/data/app/index.bundle" with tag "abc" gives
        // "/data/app/sz/7.5.288.abc_cc".
        return getSerializeDir() + File.separator + getSerializeLevel() + "_cc";
    }

    String getSnapshotFile() {
        return getSerializeDir() + File.separator + getSerializeLevel() + "_ss";
    }

    boolean isSnapShotValidated() {
        if (requireInfoCheck()){
            File file = new File(getSnapshotFile());
            if(file.exists() && file.length() > 0) return true;
        }
        return false;
    }


}
