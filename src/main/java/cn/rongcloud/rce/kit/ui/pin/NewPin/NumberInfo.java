package cn.rongcloud.rce.kit.ui.pin.NewPin;

/** One entry of the pin's custom number list, as typed. */
public class NumberInfo {
    private String number;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
