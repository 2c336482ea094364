/*
 * Resolves a template variable token by looking up its derived key in the builder's assigned-value
 * map.
 */
package jp.co.alnevik.docbuild;

/**
 * Key＝スマーティ変数オリジナル
 * Val＝スマーティ変数をスコープに応じて評価した後の値
 */
class TplVar {
  
  String key;
  private String src_var;
  private final PBDocumentBuilderBase base;
  
  public TplVar(PBDocumentBuilderBase base, String src_var) {
    this.base = base;
    this.src_var = src_var;
    // Drops the first two characters and the last one, so "${a.b.c}" becomes "a.b.c".
    String var = src_var.substring(2, src_var.length()-1);
    if (var.indexOf(".") != -1) {
      String[] ps = var.split("\\.");
      // Only the first two dot segments form the key, so "a.b.c" gives "a.b".
      this.key = ps[0] + "." + ps[1];
    } else {
      this.key = var;
    }
  }
  
  public String getOutputString() {
    if (base.getAssignedValMap().containsKey(key)) {
      String val = (String)base.getAssignedValMap().get(key);
      Log.debug(" output label:"+ this.src_var +" value:" + val);
      return val;
    }
    Log.debug(" warning!! output label:"+ this.src_var +" value:(not assigned)");
    // An unassigned key leaves the original token unchanged in the output.
    return src_var;
  }
  
  public String getKey() {
    return key;
  }
}
