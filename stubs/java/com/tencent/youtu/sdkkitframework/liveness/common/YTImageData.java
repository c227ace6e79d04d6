// Stand-in for the Tencent YouTu liveness frame description
// (com.tencent.youtu.sdkkitframework.liveness.common.YTImageData); liveness checking is not
// rebuilt and the app only holds it, so it has no members.
package com.tencent.youtu.sdkkitframework.liveness.common;

public class YTImageData {
}
