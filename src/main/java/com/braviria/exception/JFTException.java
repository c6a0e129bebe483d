package com.braviria.exception;

import android.content.Context;
import android.widget.Toast;

import com.braviria.jft.R;
import com.braviria.widget.UIAlert;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.HttpException;

/**
 * 功能描述: 系统异常处理类
 *
 */
public class JFTException extends Exception implements  Thread.UncaughtExceptionHandler
{
    /**
     * <p>功能描述: http/Https请求协议异常</p>
     */
    public static final byte HTTP_ERROR = 0x04;
    
    /**
     * <p>功能描述: 非200请求</p>
     */
    public static final byte HTTP_CODE = 0x03;
    
    /**
     * <p>功能描述: socket异常</p>
     */
    public static final byte SOCKET_EXCEPTION = 0x02;
    
    /**
     * <p>功能描述: 网络异常</p>
     */
    public static final byte NETWORK_EXCPTION = 0x01;
    
    /**
     * <p>功能描述: XML解析异常</p>
     */
    public static final byte XML_EXCEPTION = 0x05;
    
    /**
     * <p>功能描述: IO异常</p>
     */
    public static final byte IO_EXCEPTION = 0x06;
    
    /**
     * <p>功能描述: 系统执行异常</p>
     */
    public static final byte RUN_EXCEPTION = 0x07;
    
     /**
     * 异常类型
     */
    private byte exceptionType;
    
    /**
     * 错误代码
     */
    private int exceptionCode;

    /**
     * @return the exceptionCode
     */
    public int getExceptionCode()
    {
        return exceptionCode;
    }

    /**
     * @param exceptionCode the exceptionCode to set
     */
    public void setExceptionCode(int exceptionCode)
    {
        this.exceptionCode = exceptionCode;
    }

    /**
     * @return the errorType
     */
    public byte getExceptionType()
    {
        return exceptionType;
    }

    /**
     * @param errorType the errorType to set
     */
    public void setExceptionType(byte errorType)
    {
        this.exceptionType = errorType;
    }

    /**
     * 系统默认的UncaughtException处理类
     */
    private Thread.UncaughtExceptionHandler sysUnnormalExitHandler;
    
    public Context context;
    
    private UIAlert alert;

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
    }
    
    public JFTException()
    {
        // Only this constructor captures the default handler, read at construction time. Instances
        // from the three-argument constructor leave it null.
        this.sysUnnormalExitHandler = Thread.getDefaultUncaughtExceptionHandler();
    }
    
    /**
    * @param errorType 异常类型
    * @param exceptionCode 异常代码
    * @param exception 异常类
    */
    public JFTException(byte errorType, int exceptionCode ,Exception exception)
    {
        // A null exception leaves both the cause and the message null. Otherwise the message
        // becomes exception.toString().
        super(exception);
        this.exceptionType = errorType;
        this.exceptionCode = exceptionCode;
    }

    /**
    * <p>方法描述: 网络异常</p>
    * @param code 服务器返回状态码
    * @return JFTException
    */
    public static JFTException httpException(int code)
    {
        // Typed HTTP_CODE with no cause, so showInfo shows the status code.
        return new JFTException(HTTP_CODE, code, null);
    }
    
    /**
     * <p>备注: 网络异常</p>
     * @param exception 异常类
     * @return JFTException
     */
     public static JFTException httpException(Exception exception)
     {
         // A code of 0 means there is no server status code.
         return new JFTException(NETWORK_EXCPTION, 0, exception);
     }
    
    /**
    * <p>方法描述: socket异常</p>
    * @param code
    * @return JFTException
    */
    public static JFTException socketException(int code)
    {
        return new JFTException(SOCKET_EXCEPTION, code, null);
    }
    
    /**
     * <p>备注: socket异常</p>
     * @param exception 异常类
     * @return JFTException
     */
     public static JFTException socketException(Exception exception)
     {
         return new JFTException(SOCKET_EXCEPTION, 0, exception);
     }
    
    /**
    * <p>方法描述: IO异常</p>
    * @param exception
    * @return JFTException
    */
    public static JFTException  ioException(Exception exception)
    {
        // Order matters here. Both of these are IOExceptions, so they must be tested before the
        // IOException branch to be classed as network errors.
        if (exception instanceof java.net.ConnectException 
                || exception instanceof java.net.UnknownHostException)
        {
            return httpException(exception);
        }
        else if (exception instanceof IOException)
        {
            return new JFTException(IO_EXCEPTION, 0, exception);
        }
        else
        {
            // Anything that is not an IOException becomes RUN_EXCEPTION, and so does null, since
            // instanceof is false for null.
            return doRun(exception);
        }
    }
    
    /**
    * <p>方法描述: 网络异常</p>
    * @param exception
    * @return JFTException
    */
    public static JFTException network(Exception exception)
    {
        // ConnectException is a SocketException, so this test must stay ahead of the
        // SocketException branch. Only other socket errors yield SOCKET_EXCEPTION; all the rest
        // become NETWORK_EXCPTION.
        if (exception instanceof java.net.ConnectException 
                || exception instanceof java.net.UnknownHostException)
        {
            return httpException(exception);
        }
        else if (exception instanceof HttpException)
        {
            return httpException(exception);
        }
        else if (exception instanceof java.net.SocketException)
        {
            return socketException(exception);
        }
        else
        {
            return httpException(exception);
        }
    }
    
    /**
     * <p>方法描述: 系统执行异常(非http/socket异常)</p>
     * @param e
     * @return JFTException
     */
     public static JFTException doRun(Exception e)
     {
         return new JFTException(RUN_EXCEPTION, 0, e);
     }
    
    /**
     * Builds a new instance on each call, and each one captures whatever default handler is
     * current at that moment.
     */
    public static JFTException getJFTExceptionHandler()
    {
        return new JFTException();
    }
    /**
     * Returns false only for null and true for any other throwable.
     */
    private boolean handleException(Throwable ex)
    {
        if (ex == null)
        {
            return false;
        }
        
        return true;
    }
    
    /**
    * <p>方法描述: 弹出错误信息</p>Toast
    * @param context
    */
    public void showInfo(Context context)
    {
        // Only HTTP_CODE shows a toast; httpException(int) sets that type.
        switch (this.getExceptionType())
        {
            case HTTP_CODE:
                // The exception code fills the format argument of the string resource. The context
                // parameter must be non-null and is used instead of the field of the same name.
                String statuErr = context.getString(R.string.http_status_code_error, this.getExceptionCode());
                Toast.makeText(context,statuErr, Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
