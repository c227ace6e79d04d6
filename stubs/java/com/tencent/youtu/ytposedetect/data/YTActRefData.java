// Stand-in for the Tencent YouTu pose-detection reference data
// (com.tencent.youtu.ytposedetect.data.YTActRefData); pose detection is not rebuilt and the app
// only passes it to a callback, so it has no members.
package com.tencent.youtu.ytposedetect.data;

public class YTActRefData {
}
