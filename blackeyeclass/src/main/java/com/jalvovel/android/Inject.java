package com.jalvovel.android;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 <h1>注入ID</h1>
 <p>在属性字段声明此注解即可完成注入</p>
 <h2>例如</h2>
 <p>R.id.login</p>
 <pre><code>
 @Inject(R.id.login)
 public Button button;
 </code></pre>
 **/
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Inject {
  int value();
}
