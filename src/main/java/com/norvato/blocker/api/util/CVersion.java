package com.norvato.blocker.api.util;

import java.security.InvalidParameterException;

/**
 * Version Utility für Plugin
 * @see #getVersion(String)
 */
public final class CVersion implements Comparable<CVersion> {
    private int main, sub, pack, compile;
    /**
     * '#' stands for no suffix; toString omits it and compareTo sorts it first.
     */
    private char extra;

    private CVersion(int m, int s, int p, int c, char e) {
        main=m;
        sub=s;
        pack=p;
        compile=c;
        extra=e;
    }

    public static final CVersion getVersion(String version) throws InvalidParameterException {
        // Dots and commas both separate parts; a null argument fails here, outside the try.
        version=version.trim().toLowerCase().replace(".", ",");
        String[] ss=version.split(",");
        
        if(ss.length!=4) throw new InvalidParameterException(version);
        
        try {
            int m=Integer.parseInt(ss[0]);
            int s=Integer.parseInt(ss[1]);
            int p=Integer.parseInt(ss[2]);
            int c=Integer.parseInt(ss[3].charAt(0)+"");
            char e='#';
            if(ss[3].length()==1) {}
            else if(ss[3].length()==2) {
                e=ss[3].charAt(1);
            } else throw new InvalidParameterException(version);
            return new CVersion(m, s, p, c, e);
        }catch(Exception ex) {throw new InvalidParameterException(version);}
    }

    @Override
    public String toString() {
        return (new StringBuilder(main+""))
                .append(".").append(sub)
                .append(".").append(pack)
                .append(".").append(compile)
                .append(extra=='#'?"":extra)
        .toString();
    }
    protected int main() {return main;}
    protected int sub() {return sub;}
    protected int pack() {return pack;}
    protected int compile() {return compile;}
    protected char extra() {return extra;}
    @Override public int compareTo(CVersion version) {
        if(main>version.main()) return 1;
        if(main<version.main()) return -1;

        if(sub>version.sub()) return 1;
        if(sub<version.sub()) return -1;

        if(pack>version.pack()) return 1;
        if(pack<version.pack()) return -1;

        if(compile>version.compile()) return 1;
        if(compile<version.compile()) return -1;

        if((extra=='#')==(version.extra()=='#')) {
            if(extra>version.extra()) return 1;
            if(extra<version.extra()) return -1;
            return 0;
        }
        if(extra=='#') return -1;
        return 1;
    }
}
