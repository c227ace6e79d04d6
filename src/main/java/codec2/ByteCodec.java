package codec2;

import strings.StringBytes;

/**
 * 所有的字节编解码的抽象工具基类.
 */
public abstract class ByteCodec {

    /** 存放处理结果的缓冲区。 */
    public byte[] buffer;

    /** buffer 内的写入位置。 */
    public int pos;

    /** buffer 内的读取位置。 */
    public int end;

    /** 是否已到输入结尾. */
    public boolean eof;

    /** 处理过程中使用的计数, 在 reset() 中清零. */
    public int counter;

    /**
     * 编码构造函数
     *
     * @param bufferSize 输出缓冲区大小
     * @param unitSize 编码单元的字节数
     * @param lineSize 编码后的按照多少位来换行
     * @param lineSeparatorLength 换行符的长度
     */
    public ByteCodec(final int bufferSize, final int unitSize,
                     final int lineSize, final int lineSeparatorLength) {
        if(lineSize > 0 && lineSeparatorLength > 0) {
            int lineUnits = lineSize / unitSize;
        }
    }

    /**
     * 声明 进行编解码的 确切接口声明
     *
     * @param base64OFBytes 要处理的字节。
     * @param start 要处理的 base64OFBytes 的起始索引
     * @param length 要处理的 base64OFBytes 的 长度
     */
    public abstract void encode(byte[] base64OFBytes, int start, int length);

    /** 判断给定字节是否符合条件。 */
    public abstract boolean isPadding(byte base64OFBytes);

    /**
     * 给定一个字符串生成编码字节块的数组。
     * @return 包含该字节值的字节块输出数组。
     */
    public byte[] encodeString(final String pString) {
        final byte[] in = StringBytes.toBytes(pString);
        return process(in);
    }

    /*
     * 初始化对象以便进一步处理. */
    public final void reset() {
        buffer = null;//设置当前buffer 为null
        pos = 0;//pos下表为0
        end = 0;//end下表 为 0
        counter = 0;
        eof = false;//是否已经 到了输入结束
    }

    /**
     * 为对象的内部缓冲区腾出空间
     *
     * @param minCapacity 至少要预留多少字节空间
     */
    public void ensureCapacity(final int minCapacity) {
        if (buffer == null || buffer.length < pos + minCapacity) {
            allocate();
        }
    }

    /**
     * allocate()用于扩展当前对象的字节数组大小
     * 每次扩大1倍
     */
    public final void allocate() {
        // 赋值成新的字节数组, 扩大2倍
        if (buffer == null) {
            buffer = new byte[getBufferSize()];
            //这些变量重置
            pos = end = 0;
        } else {
            byte[] b = new byte[buffer.length * 2];
            System.arraycopy(buffer, 0, b, 0, buffer.length);
            buffer = b;
        }
    }

    public int getBufferSize() {
        return 8*1024;
    }

    /**
     * <p>编码和解码是一个有状态的过程。该方法先重置对象，再调用产生输出字节的方法。</p>
     *
     * @param in 编码或解码的输入字节。
     * @return 要返回给调用者的字节数组。
     */
    public byte[] process(final byte[] in) {
        reset();
        if (in == null || in.length == 0) {
            return in;
        }
        //将要处理的字节块写入内部的 byte[] buffer中
        encode(in, 0, in.length);
        //再以长度 -1 调用一次, 结束本次处理
        encode(in, 0, -1);
        final byte[] out = new byte[pos];
        //读数据, 把结果放入到out 字节数组中, 然后返回
        read(out, 0, out.length);
        return out;
    }

    /**
     * 返回当前可从缓冲区读取的字节数。
     *
     * @return 当前可从缓冲区读取的字节数。
     */
    public int available() {
        if (buffer != null) {
            return pos - end;
        } else {
            return 0;
        }
    }

    /**
     * 确定给定的字节中是否有 '=' 或满足 isPadding 的字节。
     *
     * @param byteValue 要测试的字节值
     * @return 找到这样的字节则为<code>true</code>, 否则为<code>false</code>
     */
    public boolean containsPadding(final byte[] byteValue){
        if (byteValue == null) {
            return false;
        }
        final byte padding = '=';
        for (final byte b : byteValue) {
            if(padding == b || isPadding(b)){
                return true;
            }
        }
        return false;
    }

    /*
    从缓冲区中读取已处理的字节。
     */
    public int read(final byte[] c, final int offset, final int length) {
        if (buffer != null) {
            final int len = Math.min(available(), length);
            System.arraycopy(buffer, end, c, offset, len);
            end += len;
            if (end >= pos) {
                buffer = null; // 清理下
            }
            return len;
        }
        return eof ? -1 : 0;
    }
}
