// Hand-written stand-in for the class Glide's annotation processor generates (not part of the Glide library): Glide 4.12 loads it by name to make Glide.with(...) return GlideRequests.
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.dranelix.yapsnapp.utils.GlideRequests;

import java.util.Collections;
import java.util.Set;

// Glide.getAnnotationGeneratedGlideModules() finds this class with Class.forName and calls the
// (Context) constructor; GeneratedAppGlideModule is package-private, hence this package.
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  public GeneratedAppGlideModuleImpl(Context context) {
  }

  @NonNull
  @Override
  Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }

  // Every RequestManager Glide hands out (one per activity/fragment/application) is a GlideRequests.
  @NonNull
  @Override
  RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    return new RequestManagerRetriever.RequestManagerFactory() {
      @NonNull
      @Override
      public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
          @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        return new GlideRequests(glide, lifecycle, treeNode, context);
      }
    };
  }
}
