// Stand-in for AgentWeb's JsInterfaceHolder (com.just.agentweb, not served): AgentWeb.getJsInterfaceHolder()
// registers Java objects for the page's JavaScript (WebView.addJavascriptInterface).
package com.just.agentweb;

public interface JsInterfaceHolder {
    JsInterfaceHolder addJavaObject(String name, Object object);
}
