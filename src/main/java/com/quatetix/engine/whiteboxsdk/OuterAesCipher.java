/*
 * Runs AES encryption or decryption with a caller-supplied key through native calls, either on one
 * byte array or on a whole file. init checks key size, key length and mode, then allocates a fresh
 * 500-byte context that aes_init fills. update, doFinal and doFinalStep pass that context back to
 * native code. A stream starts with init; encrypt, decrypt and the file methods call it
 * themselves. update may repeat, and doFinal or doFinalStep ends the stream. Every native result
 * length is bounded at 16 MiB before being copied into an exact-size array.
 */
package com.quatetix.engine.whiteboxsdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.util.Arrays;

/**
 * 外层AES密钥加密引擎
 */
public class OuterAesCipher
{
    /**
     * Key length in bytes from the last init that passed the size check (256 bits gives 32); used
     * only for the key-length check.
     */
    private int keySize;
    /**
     * Native state buffer: null until init reaches a valid mode. Each init replaces it with a new
     * array, so any unfinished stream is discarded.
     */
    private byte[] context;

    /**
     * 加密模式
     */
    public static final int ENCRYPT_MODE = 1;
    /**
     * 解密模式
     */
    public static final int DECRYPT_MODE = 0;

    /**
     * 保存key的状态信息密钥缓存区
     */
    private static final int KEY_BUFFER_SIZE = 500;


    /**
     * Each cipher owns its own bridge instance; NativeInterface has no instance fields, so all
     * stream state lives in context.
     */
    NativeInterface nativeInterface = new NativeInterface();

    /**
     * 执行解密操作
     * @param key 密钥密码
     * @param size 密钥位长，只能是128或256
     * @param cipherText 待解密的数据
     * @return  解密后的数据
     * @throws DataOperateException 数据操作异常时抛出
     */
    public byte[] decrypt(byte[] key, int size, byte[] cipherText) throws DataOperateException
    {
        // One-shot decrypt: init in DECRYPT_MODE (0), then one doFinal over the whole input, so
        // the input must stay within doFinal's 16 MiB limit.
        try
        {
            this.init(key, size, 0);
        }
        catch (InvalidAlgorithmParameterException e)
        {
            // Parameter errors from init surface as DataOperateException with the same message, so
            // callers handle one checked type.
            throw new DataOperateException(e.getMessage());
        }

        return this.doFinal(cipherText);
    }

    /**
     * 继续调用doFinal由方法update转换数据,或自上次转换后重置
     * @return 最后剩余的处理数据
     * @throws DataOperateException 数据操作异常时抛出
     */
    public byte[] doFinalStep() throws DataOperateException
    {
        // No input here; it returns whatever final output the native step writes for the current
        // context after earlier update calls.
        if (context == null)
            throw new KeyNotInitializedException("OuterAES Not initialized, call OuterAES.init first.");
        // Room for one 16-byte AES block; the native return value says how many of these bytes are
        // valid.
        byte[] temp = new byte[16];
        int doFinalStepRet = nativeInterface.aes_doFinal_step(this.context, temp);
        if (doFinalStepRet > (16 * 1024 * 1024))
            throw new DataOperateException("nativeInterface.aes_doFinal_step:" + doFinalStepRet);
        byte[] result = new byte[doFinalStepRet];
        System.arraycopy(temp, 0, result, 0, doFinalStepRet);
        return result;
    }

    /**
     * 结束处理。这将使用任何剩余的输入数据转换执行最后处理的转换,排入队列update操作。
     * 当doFinal完成时,该引擎将重置，以进行进一步加解密操作
     * @param data 待处理数据
     * @return 返回处理的数据，从提供的输入缓冲区中最终输出数据的长度可能小于缓冲区的长度
     * @throws DataOperateException 数据操作异常时抛出
     */
    public byte[] doFinal(byte[] data) throws DataOperateException
    {
        // Null is rejected first, and an empty array returns an empty result without touching the
        // context, even before any init.
        if (data == null)
            throw new NullPointerException();
        if (data.length == 0)
            return new byte[0];
        if (context == null)
            throw new KeyNotInitializedException("OuterAES Not initialized, call OuterAES.init first.");
        // Inputs above 16 MiB are refused before any native call.
        if (data.length > (16 * 1024 * 1024))
            throw new DataOperateException("OuterAES.aes_doFinal: Input length too long.Should < 16777216.");
        // Output room is input length plus one 16-byte AES block, so 100 input bytes get a
        // 116-byte buffer; the returned count picks the valid prefix.
        byte[] temp = new byte[data.length + 16];

        int doFinalRet = nativeInterface.aes_doFinal(this.context, data, temp);
        if (doFinalRet > (16 * 1024 * 1024))
            throw new DataOperateException("nativeInterface.aes_doFinal:" + doFinalRet);
        byte[] result = new byte[doFinalRet];
        System.arraycopy(temp, 0, result, 0, doFinalRet);
        return result;
    }

    /**
     * 执行加密操作
     * @param key 密钥密码
     * @param size 密钥位长，只能是128或256
     * @param plainText   待加密的数据
     * @return  加密后的数据
     * @throws DataOperateException 数据操作异常时抛出
     */
    public byte[] encrypt(byte[] key, int size, byte[] plainText) throws DataOperateException
    {
        // Same as decrypt, but init uses ENCRYPT_MODE (1).
        try
        {
            this.init(key, size, 1);
        }
        catch (InvalidAlgorithmParameterException e)
        {
            throw new DataOperateException(e.getMessage());
        }
        return this.doFinal(plainText);
    }

    /**
     * 初始化密钥对象的AES算法，和保存密钥信息的缓存区,关联在这个密码对象将执行在指定密钥对象中。
     * 只有ENCRYPT_MODE和DECRYPT_MODE模式是被支持的。
     * @param key 密钥
     * @param keyLengthInBits 密钥，只能是128或256
     * @param mode AES模式,包括AES_ENCRYPT和AES_DECRYPT
     * @throws InvalidAlgorithmParameterException 表示密钥过短、keyLengthInBits不是128或256或模式无效
     * @throws DataOperateException 数据操作异常时抛出
     */
    public void init(byte[] key, int keyLengthInBits, int mode)
            throws InvalidAlgorithmParameterException, DataOperateException
    {

        // Size is checked before the key, so a bad size is reported even for a null key.
        if (keyLengthInBits != 128 && keyLengthInBits != 256)
            throw new InvalidAlgorithmParameterException("2nd ParmErr: Keysize should be 128 or 256.");
        // 128 gives 16 bytes, 256 gives 32.
        keySize = keyLengthInBits / 8;
        if (key == null)
            throw new NullPointerException();
        // Only a lower bound: longer key arrays pass unchanged, and keyLengthInBits is what
        // reaches aes_init.
        if (key.length < keySize)
            throw new InvalidAlgorithmParameterException("1st ParmErr: KeyBytes too short for initialize. Need [" + keySize + "] bytes");

        if (mode == ENCRYPT_MODE || mode == DECRYPT_MODE)
        {
            // A new KEY_BUFFER_SIZE context on every init, assigned before aes_init runs.
            context = new byte[KEY_BUFFER_SIZE];
            int initRet = nativeInterface.aes_init(key, context, keyLengthInBits, mode);
            // Any nonzero native status is an error, with the code in the message.
            if (initRet != 0)
                throw new DataOperateException("OuterAES.aes_init:" + initRet);
        } else
        {
            throw new InvalidAlgorithmParameterException("3rd ParmErr: Invalid mode. Should be OuterAES.AES_ENCRYPT/AES_DECRYPT");
        }
    }

    /**
     * 处理文件，如果处理成功，则插件将使用指定的动作输入输出文件
     * @param key  密钥
     * @param size 密钥位长，只能是128或256
     * @param mode 使用模式"AES_ENCRYPT"，"AES_DECRYPT"
     * @param inputFileName 输入文件完整路径
     * @param outputFileName 输出次文件完整路径
     * @param bufferSizeInKB 缓冲区大小，按KB计算
     * @throws IOException io异常异常时抛出
     * @throws DataOperateException 数据操作异常时抛出
     */
    public void processFileChunked(byte[] key, int size, int mode, String inputFileName, String outputFileName, int bufferSizeInKB)
            throws IOException, DataOperateException
    {

        // Declared outside try so finally can close whichever streams were opened, including when
        // an exception is thrown.
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try
        {
            //判断传入的密钥是否合法
            this.init(key, size, mode);
            // Files are opened only after init succeeded, so a bad key, size or mode leaves the
            // output file untouched.
            fis = new FileInputStream(new File(inputFileName));
            //buffer将存储输入文件读取的字节
            byte[] buffer = null;
            fos = new FileOutputStream(new File(outputFileName));
            // available() is taken as the whole file size to choose between a single doFinal and
            // chunked processing.
            int available = fis.available();
            // bufferSizeInKB 64 gives 65536-byte chunks.
            int actualSize = bufferSizeInKB * 1024;
            //1.如果文件大小小于等于actualSize
            if (available <= actualSize)
            {
                // Small file: one array of the whole size and a single doFinal. An empty file
                // gives doFinal an empty array, so nothing is written.
                buffer = new byte[available];
                fis.read(buffer);
                fos.write(doFinal(buffer));
            }
            //2.文件大小大于actualSize
            else
            {
                // With 4096-byte chunks, a 10000-byte file goes through update(4096),
                // update(4096), then doFinal on the last 1808 bytes. An 8192-byte file ends with a
                // read of -1, so doFinalStep writes the final output instead.
                buffer = new byte[actualSize];
                //first round
                int readLen = fis.read(buffer);
                //+++read+++
                while (readLen == actualSize)
                {
                    // The loop continues only while a read fills the whole buffer; a shorter read
                    // ends the stream.
                    fos.write(update(buffer));
                    readLen = fis.read(buffer);
                }
                //+++left+++
                if (readLen > 0)
                {
                    //写到文件
                    fos.write(doFinal(Arrays.copyOf(buffer, readLen)));
                }
                else
                {
                    fos.write(doFinalStep());
                }
            }

            // Closed here on success; finally closes them again, which has no effect on an already
            // closed FileInputStream or FileOutputStream.
            fis.close();
            fos.close();

        }
        catch (IOException e)
        {
            // IO and data errors pass through unchanged; only init's parameter exception is
            // wrapped.
            throw e;
        }
        catch (DataOperateException e)
        {
            throw e;
        }
        catch (InvalidAlgorithmParameterException e)
        {
            throw new DataOperateException(e.getMessage());
        } finally
        {
            if (fis != null)
            {
                fis.close();
            }
            if (fos != null)
            {
                fos.close();
            }
        }

    }

    /**
     * 处理文件，如果处理成功，则插件将使用指定的动作输入输出文件
     * @param key  密钥
     * @param size 密钥位长，只能是128或256
     * @param mode 使用模式"AES_ENCRYPT"，"AES_DECRYPT"
     * @param inputFileName 输入文件完整路径
     * @param outputFileName 输出次文件完整路径
     * @throws IOException io异常异常时抛出
     * @throws DataOperateException 数据操作异常时抛出
     */
    public void processFile(byte[] key, int size, int mode, String inputFileName, String outputFileName)
            throws IOException, DataOperateException
    {

        FileInputStream fis = null;
        FileOutputStream fos = null;

        try
        {
            //判断传入的密钥是否合法
            this.init(key, size, mode);
            fis = new FileInputStream(new File(inputFileName));
            //buffer将存储输入文件读取的字节
            byte[] buffer = null;
            fos = new FileOutputStream(new File(outputFileName));
            // Whole-file variant: all available() bytes go through one doFinal, so files above 16
            // MiB are refused by its limit.
            buffer = new byte[fis.available()];
            fis.read(buffer);
            fos.write(doFinal(buffer));

            fis.close();
            fos.close();

        }
        catch (IOException e)
        {
            throw e;
        }
        catch (DataOperateException e)
        {
            throw e;
        }
        catch (InvalidAlgorithmParameterException e)
        {
            throw new DataOperateException(e.getMessage());
        } finally
        {
            if (fis != null)
            {
                fis.close();
            }
            if (fos != null)
            {
                fos.close();
            }
        }

    }

    /**
     * 继续调用"update“转换数据
     * @param data 待处理数据
     * @return   处理后的数据
     * @throws DataOperateException 数据操作异常时抛出
     */
    public byte[] update(byte[] data) throws DataOperateException
    {
        // Same checks and order as doFinal, including the early empty return before the context
        // check.
        if (data == null)
            throw new NullPointerException();
        if (data.length == 0)
            return new byte[0];
        if (context == null)
            throw new KeyNotInitializedException("OuterAES Not initialized, call OuterAES.init first.");
        if (data.length > (16 * 1024 * 1024))
            throw new DataOperateException("OuterAES.aes_doFinal: Input length too long.Should < 16777216.");
        // Output room equals the input length here, with no extra block; the returned count
        // selects how many bytes are valid.
        byte[] temp = new byte[data.length];
        int updateRet = nativeInterface.aes_update_step(this.context, data, temp);
        if (updateRet > (16 * 1024 * 1024))
            throw new DataOperateException("nativeInterface.aes_update_step:" + updateRet);
        byte[] result = new byte[updateRet];
        System.arraycopy(temp, 0, result, 0, updateRet);
        return result;
    }
}
