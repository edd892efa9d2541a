/*
 * Holds a push payload envelope: an id string, show and rom type strings, and the nested PushData
 * content, each with a getter and setter named after its field. toString prints all four,
 * delegating m_content to PushData.toString.
 */
package cn.rongcloud.rce.lib.model;

public class PushBaseData {
    private String _jmsgid_;
    private String show_type;
    private String rom_type;
    /**
     * This stays null until it is set, and toString then prints m_content=null.
     */
    private PushData m_content;

    public String get_jmsgid_() {
        return _jmsgid_;
    }

    public void set_jmsgid_(String _jmsgid_) {
        this._jmsgid_ = _jmsgid_;
    }

    public String getShow_type() {
        return show_type;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }

    public String getRom_type() {
        return rom_type;
    }

    public void setRom_type(String rom_type) {
        this.rom_type = rom_type;
    }

    public PushData getM_content() {
        return m_content;
    }

    public void setM_content(PushData m_content) {
        this.m_content = m_content;
    }

    @Override
    public String toString() {
        return "PushBaseData{" +
                "_jmsgid_='" + _jmsgid_ + '\'' +
                ", show_type='" + show_type + '\'' +
                ", rom_type='" + rom_type + '\'' +
                ", m_content=" + m_content +
                '}';
    }
}
