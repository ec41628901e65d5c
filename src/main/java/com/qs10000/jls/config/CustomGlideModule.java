package com.qs10000.jls.config;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * 每一个 module 中只能包含一个 AppGlideModule 的实现
 * 这个类的作用相当于 glide 的一个配置类，自定义glide的配置。
 */
@GlideModule
public class CustomGlideModule extends AppGlideModule {
}
