/*
 * Declares a receiver for component-update events: a constructor taking an Activity and a
 * MicroKernelFramework, a private runService(String), and public callbacks that each take a
 * ComponentInfo. The callbacks cover a download starting, progressing with long downloaded and
 * total counts, finishing, failing with an existence flag and an int state, the local copy being
 * current, and a newer version being found with a download Runnable and an allReady flag. The
 * constructor and every method body throw java.lang.Error with a fixed message, so building an
 * instance fails before any field is assigned. TAG and the NumberFormat are constant nulls.
 */
package fly.fish.othertool;

import android.app.Activity;
import android.app.ProgressDialog;

import java.text.NumberFormat;

import unnamed.ComponentInfo;
import unnamed.MicroKernelFramework;

public class UpdateNotifierHandler {

	private static final String TAG = null;

	private Activity context;
	private ProgressDialog progressDialog;
	private static final NumberFormat nf = null;
	private MicroKernelFramework framework;

	/**
	 * The Error is thrown before context or framework is set, and because it is an Error rather
	 * than an Exception, a caller's catch (Exception e) does not intercept it.
	 */
	public UpdateNotifierHandler(Activity context, MicroKernelFramework framework) {
		throw new Error("Unresolved compilation problems: \n" +
				"\tThe import com.huawei cannot be resolved\n" +
				"\tThe import com.huawei cannot be resolved\n" +
				"\tThe import com.huawei cannot be resolved\n" +
				"\tIUpdateNotifier cannot be resolved to a type\n" +
				"\tMicroKernelFramework cannot be resolved to a type\n" +
				"\tMicroKernelFramework cannot be resolved to a type\n" +
				"\tMicroKernelFramework cannot be resolved to a type\n" +
				"\tComponentInfo cannot be resolved to a type\n" +
				"\tComponentInfo cannot be resolved to a type\n" +
				"\tMicroKernelFramework cannot be resolved to a type\n" +
				"\tComponentInfo cannot be resolved to a type\n" +
				"\tComponentInfo cannot be resolved to a type\n" +
				"\tComponentInfo cannot be resolved to a type\n" +
				"\tComponentInfo cannot be resolved to a type\n" +
				"\tMicroKernelFramework cannot be resolved to a type\n" +
				"");
	}

	private void runService(String serviceName) {
		throw new Error("Unresolved compilation problem: \n" +
				"\tMicroKernelFramework cannot be resolved to a type\n" +
				"");
	}

	public void startDownload(ComponentInfo component) {
		throw new Error("Unresolved compilation problems: \n" +
				"\tComponentInfo cannot be resolved to a type\n" +
				"\tMicroKernelFramework cannot be resolved to a type\n" +
				"");
	}

	public void downloadFailed(ComponentInfo component, boolean exists,
			int state) {
		throw new Error("Unresolved compilation problem: \n" +
				"\tComponentInfo cannot be resolved to a type\n" +
				"");
	}

	public void downloading(ComponentInfo component, long downloaded,
			long total) {
		throw new Error("Unresolved compilation problem: \n" +
				"\tComponentInfo cannot be resolved to a type\n" +
				"");
	}

	public void downloaded(ComponentInfo component) {
		throw new Error("Unresolved compilation problem: \n" +
				"\tComponentInfo cannot be resolved to a type\n" +
				"");
	}

	public void localIsRecent(ComponentInfo component) {
		throw new Error("Unresolved compilation problem: \n" +
				"\tComponentInfo cannot be resolved to a type\n" +
				"");
	}

	public void thereAreNewVersion(ComponentInfo component, final Runnable download, boolean allReady) {
		throw new Error("Unresolved compilation problem: \n" +
				"\tComponentInfo cannot be resolved to a type\n" +
				"");
	}

}
