/*
 * Runs a command line through Runtime.exec and packages what it printed. execute reads the
 * process's standard output to the end, then its error stream, and passes both strings to
 * CommandResult, which trims them. Callers test the result with hasError or isEmpty and read
 * getOutput. One shared instance is served by getInstance.
 */
package com.ellaza.android.manager.usb;

import com.ellaza.android.mapbarmap.util.StreamUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 处理cmd返回
 *
 */
public class CommandExecutor {
    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * ensures only one is created across threads.
     */
    private static class ExecutorHolder {
        private static final CommandExecutor INSTANCE = new CommandExecutor();
    }
    public static CommandExecutor getInstance() {
        return ExecutorHolder.INSTANCE;
    }
    /**
     * 执行命令返回
     *
     * @param command 需要执行的命令
     * @return 命令的输出与错误输出
     */
    public CommandResult execute(String command) throws IOException {
        Process process = Runtime.getRuntime().exec(command);
        InputStream infoStream = process.getInputStream();
        InputStream errorInfoStream = process.getErrorStream();
        String info =  StreamUtils.readFromSocket(infoStream);
        String errorInfo = StreamUtils.readFromSocket(errorInfoStream);
        return new CommandResult(info, errorInfo);
    }
    /**
     * cmd 返回
     */
    public static class CommandResult {

        private String errorOutput;
        private String output;

        /**
         * Strings that StringUtil.isEmpty reports empty are stored as passed, so a null argument
         * stays null.
         */
        public CommandResult(String info, String errorInfo) {
            this.output = info;
            this.errorOutput = errorInfo;
            if (!StringUtil.isEmpty(info)) {
                this.output = info.trim();
            }
            if (!StringUtil.isEmpty(errorInfo)) {
                this.errorOutput = errorInfo.trim();
            }
        }

        public String getOutput() {
            return output;
        }

        /**
         * 判断返回是否为空
         */
        public boolean isEmpty() {
           return StringUtil.isEmpty(output) && StringUtil.isEmpty(errorOutput);
        }

        /**
         * 判断返回是否有错误
         */
        public boolean hasError() {
            return !StringUtil.isEmpty(errorOutput);
        }

        @Override
        public String toString() {
            return "Response [info=" + output + ", errorInfo=" + errorOutput + "]";
        }

    }
}
