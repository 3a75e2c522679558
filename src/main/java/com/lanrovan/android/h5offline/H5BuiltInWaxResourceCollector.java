/*
 * Supplies the built-in packages for the resource policy. For each offline package in the
 * repository's wax info, it builds a resource from the package's shasum and wax fields. The
 * resource is kept only when a matching file ships in the app's assets. Each holder resolves its
 * asset under the "h5/" folder on first use and keeps that handle.
 */
package com.lanrovan.android.h5offline;

import com.lanrovan.android.resource.AndroidFile;
import com.lanrovan.android.resource.interfaces.IBuiltInWaxResourceCollector;
import com.lanrovan.android.resource.resource.IWaxResourceHolder;
import com.lanrovan.android.resource.resource.WaxResource;
import com.lanrovan.android.resource.vo.Wax;
import com.lanrovan.android.trinitymanage.TrinityManage;
import com.lanrovan.android.trinitymanage.vo.H5Bundle;
import com.lanrovan.android.trinitymanage.vo.WaxBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:<br>
 * 内置资源
 */
public class H5BuiltInWaxResourceCollector implements IBuiltInWaxResourceCollector {

    @Override
    public List<IWaxResourceHolder> collect() {
        List<H5Bundle> pkgList = TrinityManage.getInstance().getWaxRepository().getWaxInfo().getOfflinePkgList();
        List<IWaxResourceHolder> collectedResList = new ArrayList<>();

        // A null package list gives an empty result, not null.
        if (pkgList != null) {
            for (H5Bundle h5Pkg : pkgList) {
                WaxBean waxBean = h5Pkg.getWaxBean();
                String name = waxBean.getName();
                String version = waxBean.getVersion();
                String patch = waxBean.getPatch();
                String build = waxBean.getBuild();
                WaxResource remoteRes = new WaxResource(h5Pkg.getShasum(),
                        new Wax(name, version, patch, build));
                H5WaxResourceHolder h5ResHolder = new H5WaxResourceHolder(remoteRes);
                // Packages that are listed but not bundled as assets are dropped here, so the
                // result can be shorter than the list.
                if (h5ResHolder.exists()) {
                    collectedResList.add(h5ResHolder);
                }

            }

        }

        return collectedResList;
    }

    /**
     * Wraps one resource and resolves its file from the app's assets rather than from downloaded
     * storage.
     */
    class H5WaxResourceHolder implements IWaxResourceHolder {
        private final WaxResource resource;
        private AndroidFile cachedFile;

        H5WaxResourceHolder(WaxResource resource) {
            this.resource = resource;
        }

        @Override
        public WaxResource getResource() {
            return resource;
        }

        @Override
        public AndroidFile getFile() {
            // The asset handle is created on first use and reused afterwards. exists() also comes
            // through here, so checking existence creates the handle.
            if (cachedFile == null) {
                cachedFile = AndroidFile.fromAsset("h5/" + resource.getFileName());
            }
            return cachedFile;
        }

        @Override
        public boolean exists() {
            return getFile().exists();
        }
    }
}
