/*
 * Runs AES-style encryption and decryption through the native WBA functions, naming the whitebox
 * by whiteboxName and passing keyData with it. The constructor only stores the two values. init
 * creates a fresh 500-byte context with WBA_init, and update, doFinal and doFinalStep pass that
 * context back to native code. installKey hands a 128- or 256-bit key to WBA_install under the
 * same name. isValid reports whether checkWhiteboxAES returns 0 for that name. encrypt, decrypt
 * and the file methods call init themselves, and every native result length is bounded at 16 MiB.
 */
package com.quatetix.engine.whiteboxsdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.util.Arrays;

public class WhiteboxAesCipher
{
    /**
     * Per-instance bridge; stream state lives in context, not in this object.
     */
    NativeInterface nativeInterface = new NativeInterface();
    /**
     * Passed to WBA_init, WBA_install and checkWhiteboxAES; update, doFinal and doFinalStep do not
     * pass it.
     */
    String whiteboxName;
    /**
     * Passed to WBA_init and WBA_install along with whiteboxName.
     */
    byte[] keyData;
    /**
     * Null until the first init; each init replaces it, discarding any unfinished stream.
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
     * 创建一个WhiteboxAesCipher对象
     * @param wbaFileName 参数名称
     * @param password 参数口令
     */
    public WhiteboxAesCipher(String wbaFileName, byte[] password)
    {
        // Both values are stored as given; the password array is not copied, so later changes by
        // the caller reach the next native call.
        this.whiteboxName = wbaFileName;
        this.keyData = password;
    }

    /**
     * 检查白盒cipher对象有效性
     * @return 是否有效布尔值，true有效，false无效
     */
    public boolean isValid()
    {
        // Mode 2 is passed as it stands, and any nonzero status counts as invalid.
        int checkRet = this.nativeInterface.checkWhiteboxAES(this.whiteboxName, 2);
        return checkRet == 0;
    }

    /**
     * 执行解密操作
     * @param cipherText 待解密的数据
     * @return  解密后的数据
     * @throws DataOperateException 数据操作异常时抛出
     */
    public byte[] decrypt(byte[] cipherText) throws DataOperateException
    {
        try
        {
            // init(0) always passes the mode check, so the catch below only prints a trace; a
            // nonzero WBA_init status still propagates as DataOperateException.
            this.init(0);
        }
        catch (InvalidAlgorithmParameterException e)
        {
            e.printStackTrace();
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
        // Needs a prior init; no input, it returns the final output the native step writes for the
        // current context.
        if (this.context == null)
        {
            throw new KeyNotInitializedException("AESAPI Not initialized, call AESAPI.init first.");
        }
        // Room for one 16-byte AES block; the native return value is how many bytes are valid.
        byte[] temp = new byte[16];
        int doFinalStepRet = this.nativeInterface.WBA_doFinal_step(context, temp);
        if (doFinalStepRet > (16 * 1024 * 1024))
            throw new DataOperateException("nativeInterface.WBA_doFinal_step:" + doFinalStepRet);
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
        if (data == null)
        {
            throw new NullPointerException();
        } else
        {
            // Empty input returns an empty result before the context check, so it works even
            // before init.
            if (data.length == 0)
                return new byte[0];
            if (this.context == null)
            {
                throw new KeyNotInitializedException("AESAPI Not initialized, call AESAPI.init first.");
            } else if (data.length > (16 * 1024 * 1024))
            {
                // Inputs above 16 MiB are refused before any native call.
                throw new DataOperateException("AESAPI.aes_doFinal: Input length too long.Should < 16777216.");
            } else
            {
                // Input length plus one 16-byte block of room: 100 bytes in gets 116, and the
                // returned count selects the valid prefix.
                byte[] temp = new byte[data.length + 16];
                int doFinalRet = this.nativeInterface.WBA_doFinal(context, data, temp);
                if (doFinalRet > (16 * 1024 * 1024))
                    throw new DataOperateException("nativeInterface.WBA_doFinal:" + doFinalRet);
                byte[] result = new byte[doFinalRet];
                System.arraycopy(temp, 0, result, 0, doFinalRet);
                return result;
            }
        }
    }

    /**
     * 执行加密操作
     * @param plainText 待加密的数据
     * @return 加密后的数据
     * @throws DataOperateException 加密时出现错误
     */
    public byte[] encrypt(byte[] plainText) throws DataOperateException
    {
        try
        {
            // Same as decrypt but with ENCRYPT_MODE (1); the catch below is not reached for this
            // mode either.
            this.init(1);
        }
        catch (InvalidAlgorithmParameterException e)
        {
            e.printStackTrace();
        }
        return this.doFinal(plainText);
    }

    public String getWhiteboxName()
    {
        return whiteboxName;
    }

    /**
     * Returns the stored array itself, so edits by the caller change what later native calls
     * receive.
     */
    public byte[] getKeyData()
    {
        return keyData;
    }

    /**
     * 初始化这个密码对象的AES算法
     * @param mode 状态
     * @throws InvalidAlgorithmParameterException 模式无效时抛出
     * @throws DataOperateException 数据操作异常时抛出
     */
    public void init(int mode) throws InvalidAlgorithmParameterException, DataOperateException
    {
        // Accepts only 1 (ENCRYPT_MODE) and 0 (DECRYPT_MODE); other modes leave the current
        // context untouched.
        if (mode != 1 && mode != 0)
        {
            throw new InvalidAlgorithmParameterException("3rd ParmErr: Invalid mode. Should be AESAPI.AES_ENCRYPT/AES_DECRYPT");
        } else
        {
            // The same 500 bytes as KEY_BUFFER_SIZE, written out literally.
            this.context = new byte[500];
            // keyData goes in as the second native argument and mode as the last; nonzero status
            // is an error.
            int initRet = this.nativeInterface.WBA_init(this.whiteboxName, this.keyData, this.context, mode);
            if (initRet != 0)
            {
                throw new DataOperateException("nativeInterface.WBA_init:" + initRet);
            }
        }
    }

    /**
     * 初始化密钥对象的白盒算法。
     * @param key 密钥对象
     * @param keyLengthInBits 密钥长，只能是128或256这两个数字
     * @return 返回密钥对象
     * @throws InvalidAlgorithmParameterException 如果密钥过短,或keyLengthInBits不是128或256时抛出
     * @throws DataOperateException 数据操作异常时抛出
     */
    public WhiteboxAesCipher installKey(byte[] key, int keyLengthInBits)
            throws InvalidAlgorithmParameterException, DataOperateException
    {
        // Size is checked before the key, so a bad size is reported even for a null key.
        if (keyLengthInBits != 128 && keyLengthInBits != 256)
        {
            throw new InvalidAlgorithmParameterException("2nd ParmErr: Keysize should be 128 or 256.");
        } else
        {
            // 128 gives 16 bytes, 256 gives 32.
            int keyLengthInBytes = keyLengthInBits / 8;
            if (key == null)
            {
                throw new NullPointerException();
            } else if (key.length < keyLengthInBytes)
            {
                // Only a lower bound: longer key arrays pass, and the bit length, not the byte
                // count, reaches WBA_install.
                throw new InvalidAlgorithmParameterException("1st ParmErr: KeyBytes too short for initialize. Need [" + keyLengthInBytes + "] bytes");
            } else
            {
                // keyData is passed as the second argument, the caller's key as the third; the
                // context field is neither used nor changed.
                int installRet = this.nativeInterface.WBA_install(this.whiteboxName, this.keyData, key, keyLengthInBits);
                // Returning this lets calls chain, e.g. new WhiteboxAesCipher(name,
                // pw).installKey(k, 128).encrypt(data).
                if (installRet != 0)
                    throw new DataOperateException("nativeInterface.WBA_install:" + installRet);
                else
                    return this;
            }
        }
    }

    /**
     * 处理文件，如果处理成功，则插件将使用指定的动作输入输出文件
     * @param mode 使用模式"AES_ENCRYPT"，"AES_DECRYPT"
     * @param inputFileName 输入文件完整路径
     * @param outputFileName 输出次文件完整路径
     * @param bufferSizeInKB 缓冲区大小，按KB计算
     * @throws IOException io异常异常时抛出
     * @throws DataOperateException 数据操作异常时抛出
     */
    public void processFileChunked(int mode, String inputFileName, String outputFileName, int bufferSizeInKB)
            throws IOException, DataOperateException
    {

        // Declared outside try so finally can close whichever streams were opened.
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try
        {
            // init runs before any file is opened, so an invalid mode or failing WBA_init leaves
            // the output file untouched.
            this.init(mode);
            
            fis = new FileInputStream(new File(inputFileName));
            //buffer将存储输入文件读取的字节
            byte[] buffer = null;
            fos = new FileOutputStream(new File(outputFileName));
            // available() is taken as the whole file size to choose the path below.
            int available = fis.available();
            // bufferSizeInKB 8 gives 8192-byte chunks.
            int actualSize = bufferSizeInKB * 1024;
            //1.如果文件大小小于等于actualSize
            if (available <= actualSize)
            {
                // Small file: one doFinal over everything; an empty file writes nothing.
                buffer = new byte[available];
                fis.read(buffer);
                fos.write(doFinal(buffer));
            }
            //2.文件大小大于actualSize
            else
            {
                // With 8192-byte chunks, a 20000-byte file is processed as update(8192),
                // update(8192), then doFinal on the last 3616 bytes. A 16384-byte file ends with a
                // read of -1, so doFinalStep writes the final output.
                buffer = new byte[actualSize];
                //first round
                int readLen = fis.read(buffer);
                //+++read+++
                while (readLen == actualSize)
                {
                    // Continues only while a read fills the whole buffer.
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

            // Closed here on success; the second close in finally has no effect on these stream
            // types.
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
            // Only init's parameter exception is wrapped; IO and data errors pass through
            // unchanged.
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

    public void setWhiteboxName(String whiteboxName)
    {
        // Takes effect at the next init, installKey or isValid; a context from an earlier init is
        // not rebuilt.
        this.whiteboxName = whiteboxName;
    }

    public void setKeyData(byte[] keyData)
    {
        // Stored as given, without a copy; the next init or installKey uses it.
        this.keyData = keyData;
    }

    /**
     * 处理文件，如果处理成功，则插件将使用指定的动作输入输出文件
     * @param mode 使用模式"AES_ENCRYPT"，"AES_DECRYPT"
     * @param inputFileName 输入文件完整路径
     * @param outputFileName 输出次文件完整路径
     * @throws IOException io异常异常时抛出
     * @throws DataOperateException 数据操作异常时抛出
     */
    public void processFile(int mode, String inputFileName, String outputFileName)
            throws IOException, DataOperateException
    {

        FileInputStream fis = null;
        FileOutputStream fos = null;

        try
        {
            this.init(mode);
            fis = new FileInputStream(new File(inputFileName));
            //buffer将存储输入文件读取的字节
            byte[] buffer = null;
            fos = new FileOutputStream(new File(outputFileName));
            // Whole-file variant: all available() bytes go through one doFinal, so files above 16
            // MiB are refused.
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
        if (data == null)
        {
            throw new NullPointerException();
        } else
        {
            // Same checks and order as doFinal, including the empty return before the context
            // check.
            if (data.length == 0)
                return new byte[0];
            if (this.context == null)
            {
                throw new KeyNotInitializedException("AESAPI Not initialized, call AESAPI.init first.");
            } else if (data.length > (16 * 1024 * 1024))
            {
                throw new DataOperateException("AESAPI.update: Input length too long.Should < 16777216.");
            } else
            {
                // Output room equals the input length with no extra block; the returned count
                // selects the valid bytes.
                byte[] temp = new byte[data.length];
                int updateRet = this.nativeInterface.WBA_update_step(this.context, data, temp);
                if (updateRet > (16 * 1024 * 1024))
                    throw new DataOperateException("nativeInterface.WBA_update_step:" + updateRet);
                byte[] result = new byte[updateRet];
                System.arraycopy(temp, 0, result, 0, updateRet);
                return result;
            }
        }
    }
}
