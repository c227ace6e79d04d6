/*
 * A 3x3 float matrix stored row-major in a nine-element array, with copying accessors and an
 * inverse limited to scale-plus-translation matrices.
 */
package imageedit;

public class Matrix3 extends Object {
    
    public float[] values; // 按行存储的值，共有 9 个值
    
    public Matrix3() {
        values = new float[9];
    }

    //构造函数，传一个float类型的 数组 的矩阵
    public Matrix3(float[] values) {
        this();
        setValues(values);
    }

    //拷贝为一个新的一模一样的矩阵
    public Matrix3 copy() {
        return new Matrix3(getValues());
    }

    //返回当前矩阵的值
    public float[] getValues() {
        // Returns a fresh copy, so editing the result leaves this matrix unchanged.
        float[] newValues = new float[9];
        System.arraycopy(this.values, 0, newValues, 0, 9);//把float数组中的内容 拷贝到另外一个float数组中
        return newValues;//把拷贝到的数组返回出去
    }

    public void setValues(float[] values) {
        // Copies values.length entries: a shorter array overwrites only the leading cells, and a
        // longer one throws ArrayIndexOutOfBoundsException.
        int i = 0;
        //先获取到新数组的length
        for (int length = values.length; i < length; i++) {
            //逐个赋值到当前矩阵中
            this.values[i] = values[i];
        }
    }

    //求逆矩阵，只适用于仅含缩放(00, 11)和平移(02, 12)的矩阵
    public Matrix3 invert() {
        float[] inverse = copy().getValues();//复制当前矩阵的 值 然后 初始化为 inverse
//        |1/00, 0,    -02/00|
//        |0,    1/11, -12/11|
//        |0,    0,    1     |
        float leftBottomValue = inverse[0];
        float rightBottomValue = inverse[1 * 3 + 1];
        // With scale 2 at index 0 and translation 10 at index 2, the inverse gets 0.5 and -5; a
        // zero scale yields Infinity rather than an exception.
        inverse[0] = 1.0f / leftBottomValue;
        inverse[1] = 0.0f;
        inverse[2] = this.values[2] / leftBottomValue * -1.0f;
        inverse[3] = 0.0f;
        inverse[1 * 3 + 1] = (1.0f / rightBottomValue);
        inverse[5] = this.values[5] / rightBottomValue * -1.0f;
        inverse[6] = 0.0f;
        inverse[7] = 0.0f;
        inverse[8] = 1.0f;
        //返回生成的 逆矩阵
        return new Matrix3(inverse);
    }
}
