package au.com.pribetia.obfuscated;

public class ErrorLocatingRecorder {
    public final boolean flag;

    ErrorLocatingRecorder(boolean flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        return "ErrorLocatingRecorder{" +
                '}';
    }
}
