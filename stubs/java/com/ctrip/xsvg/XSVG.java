// Stands in for the SVG library's parsed document (com.ctrip.xsvg.XSVG). The module only carries
// one from ChatMessageItem.getSvgIcon() to XSVGImageView.setSVG(); nothing in the module, its
// start or the servers' answers ever builds one (ChatMessageItem.setSvgIcon has no caller), so the
// document has no content of its own here.
package com.ctrip.xsvg;

public class XSVG {
}
