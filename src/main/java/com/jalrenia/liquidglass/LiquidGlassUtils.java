package com.jalrenia.liquidglass;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * LiquidGlass 工具类
 * 提供 LiquidGlassView 的查找和释放功能
 *
 * 使用示例：
 * <pre>
 * LiquidGlassUtils.releaseAllLiquidGlassViews(window.decorView);
 * </pre>
 */
public class LiquidGlassUtils {

    private static final String TAG = "TAG1";

    /**
     * 释放指定 View 树中所有 LiquidGlassView 的资源
     *
     * @param rootView 根 View
     */
    public static void releaseAllLiquidGlassViews(View rootView) {
        if (rootView == null) {
            Log.w(TAG, "rootView is null, skip release");
            return;
        }

        // 递归查找所有 LiquidGlassView
        List<LiquidGlassView> liquidGlassViews = findAllLiquidGlassViews(rootView);
        Log.i(TAG, "找到 " + liquidGlassViews.size() + " 个 LiquidGlassView 需要释放");

        // 逐个释放
        for (LiquidGlassView view : liquidGlassViews) {
            // A view that throws is logged inside releaseLiquidGlassView, and the loop still
            // releases the remaining views.
            releaseLiquidGlassView(view);
        }

        Runtime runtime = Runtime.getRuntime();
        // This is the heap in use after the release, not the amount freed. Integer division
        // truncates, so 64 MB total with 24.5 MB free logs 39.
        long usedMB = (runtime.totalMemory() - runtime.freeMemory()) / 1024 / 1024;
        Log.i(TAG, "LiquidGlassView 资源释放: " + usedMB + "MB");
    }

    /**
     * 递归查找指定 View 树中的所有 LiquidGlassView
     *
     * @param view 根 View
     * @return LiquidGlassView 列表（深度优先遍历，父 View 在前，子 View 在后）
     */
    public static List<LiquidGlassView> findAllLiquidGlassViews(View view) {
        List<LiquidGlassView> result = new ArrayList<>();
        traverseViewHierarchy(view, result);
        return result;
    }

    /**
     * 递归遍历 View 层次结构
     */
    private static void traverseViewHierarchy(View view, List<LiquidGlassView> result) {
        // 检查当前 View 是否是 LiquidGlassView
        if (view instanceof LiquidGlassView) {
            result.add((LiquidGlassView) view);
        }

        // 如果是 ViewGroup，递归遍历子 View
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                // Pre-order depth-first walk: a parent is added before its children. Recursion
                // depth equals the tree depth.
                traverseViewHierarchy(viewGroup.getChildAt(i), result);
            }
        }
    }

    /**
     * 释放单个 LiquidGlassView 的资源
     *
     * @param view LiquidGlassView
     */
    public static void releaseLiquidGlassView(LiquidGlassView view) {
        if (view == null) return;

        try {
            // Exceptions are caught per view, so one failing release never aborts a batch or a
            // tree walk.
            view.release();
        } catch (Exception e) {
            Log.e(TAG, "释放 LiquidGlassView 资源失败: " + view.hashCode(), e);
        }
    }

    /**
     * 批量释放 LiquidGlassView 的资源
     *
     * @param liquidGlassViews LiquidGlassView 列表
     */
    public static void releaseLiquidGlassViews(List<LiquidGlassView> liquidGlassViews) {
        if (liquidGlassViews == null || liquidGlassViews.isEmpty()) {
            Log.w(TAG, "liquidGlassViews is null or empty, skip release");
            return;
        }

        Log.i(TAG, "开始批量释放 " + liquidGlassViews.size() + " 个 LiquidGlassView");

        // Null entries in the list are skipped by releaseLiquidGlassView.
        for (LiquidGlassView view : liquidGlassViews) {
            releaseLiquidGlassView(view);
        }

        Log.i(TAG, "批量释放完成");
    }

    /**
     * 检查指定 View 树中是否有 LiquidGlassView
     *
     * @param rootView 根 View
     * @return 是否有 LiquidGlassView
     */
    public static boolean hasLiquidGlassViews(View rootView) {
        if (rootView == null) return false;
        // This walks the whole tree and builds a full list, even though only emptiness is checked.
        return !findAllLiquidGlassViews(rootView).isEmpty();
    }

    /**
     * 获取指定 View 树中 LiquidGlassView 的数量
     *
     * @param rootView 根 View
     * @return LiquidGlassView 数量
     */
    public static int getLiquidGlassViewCount(View rootView) {
        if (rootView == null) return 0;
        return findAllLiquidGlassViews(rootView).size();
    }

    /**
     * 暂停指定 View 树中所有 LiquidGlassView 的渲染
     *
     * @param rootView 根 View
     */
    public static void suspendAllLiquidGlassViews(View rootView) {
        // 全局暂停
        LiquidGlassView.setGloballySuspended(true);

        // 暂停指定树中的 LiquidGlassView
        if (rootView != null) {
            // The global flag is already set at this point, even when rootView is null. Views
            // outside this tree are therefore affected only through the flag.
            List<LiquidGlassView> views = findAllLiquidGlassViews(rootView);
            for (LiquidGlassView view : views) {
                try {
                    // Errors are ignored so every remaining view is still suspended.
                    view.suspendPipeline();
                } catch (Exception e) {
                    // 忽略错误
                }
            }
        }
    }

    /**
     * 恢复指定 View 树中所有 LiquidGlassView 的渲染
     *
     * @param rootView 根 View
     */
    public static void resumeAllLiquidGlassViews(View rootView) {
        // 全局恢复
        LiquidGlassView.setGloballySuspended(false);

        // 恢复指定树中的 LiquidGlassView
        if (rootView != null) {
            // The global flag is cleared before each pipeline resumes, so a refresh triggered
            // during the resume is not skipped.
            List<LiquidGlassView> views = findAllLiquidGlassViews(rootView);
            for (LiquidGlassView view : views) {
                try {
                    view.resumePipeline();
                } catch (Exception e) {
                    // 忽略错误
                }
            }
        }
    }

    /**
     * 强制刷新指定 View 树中所有 LiquidGlassView（全局暂停时跳过）
     *
     * @param rootView 根 View
     */
    public static void forceRefreshAllLiquidGlassViews(View rootView) {
        // The whole refresh is skipped while the global flag is set.
        if (rootView != null && !LiquidGlassView.isGloballySuspended()) {
            List<LiquidGlassView> views = findAllLiquidGlassViews(rootView);
            for (LiquidGlassView view : views) {
                try {
                    view.forceRefresh();
                } catch (Exception e) {
                    // 忽略错误
                }
            }
        }
    }
}
