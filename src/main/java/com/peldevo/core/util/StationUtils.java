/*
 * Maps a numeric triple of order type, direction (1 income, 2 expense, per the inline comments)
 * and business type to Chinese labels for a stock record. Both methods test the same combinations
 * in the same nesting, so a case added to one usually needs a matching case in the other. Any
 * combination not listed, including unknown order types, yields an empty string, never null.
 */
package com.peldevo.core.util;

public final class StationUtils {
    /**
     * Returns the business label; for example (2, 2, 6) reaches the expense branch of order type 2
     * and gives "送水", while (1, 1, 5) gives "送水员退料".
     */
    public static String convertBussiness(int orderType, int direction, int type){
        // Starts empty so that an unmatched type leaves the result as "".
        String remark="";
        if(orderType==1){
            if(direction==1){ //收入
                if(type==3){ //调增
                    remark="库存调增";
                }else if(type==4){ //还桶
                    remark="会员还桶";
                }else if(type==5){ //退料
                    remark="送水员退料";
                }
            }else if(direction==2){ //支出
                if(type==3){ //调减
                    remark="库存调减";
                }else if(type==4){ //欠桶
                    remark="会员欠桶";
                }else if(type==5){ //领料
                    remark="送水员领料";
                }
            }
        }else if(orderType==2){
            if(direction==1){ //收入
                if(type==3){ //调增
                    remark="库存调增";
                }else if(type==4){ //还桶
                    remark="会员还桶";
                }else if(type==5){ //领料
                    // Order type 2 uses the bare material labels here and on the expense side,
                    // without the delivery-person prefix that order type 1 adds.
                    remark="领料";
                }else if(type==6){ //回收空桶
                    remark="回收空桶";
                }else if(type==7){ //会员退桶
                    remark="会员退桶";
                }
            }else if(direction==2){ //支出
                if(type==3){ //调减
                    remark="库存调减";
                }else if(type==4){ //欠桶
                    remark="会员欠桶";
                }else if(type==5){ //退料
                    remark="退料";
                }else if(type==6){ //送水
                    remark="送水";
                }else if(type==7){ //会员押桶
                    remark="会员押桶";
                }
            }
        }else if(orderType==3){
            if(direction==1){ //收入
                // Order type 3 handles only type 4, and its directions are the reverse of order
                // types 1 and 2: income gives the owed-bucket label and expense gives the
                // returned-bucket label.
                if(type==4){ //欠桶
                    remark="会员欠桶";

                }
            }else if(direction==2){ //支出
                if(type==4){ //还桶
                    remark="会员还桶";
                }
            }

        }
        return remark;
    }

    /**
     * Returns the direction text for the same triples: order type 1 gives only "转入" or "转出" with
     * no business detail, while order types 2 and 3 append a hyphen and a label, so (2, 1, 3)
     * gives "转入-水站负责人库存调增".
     */
    public static String convertDisplay(int orderType ,int direction,int type){
        String remark="";
        if(orderType==1){
            if(direction==1){ //收入
                if(type==3){ //调增
                    remark="转入";
                }else if(type==4){ //还桶
                    remark="转入";
                }else if(type==5){ //退料
                    remark="转入";
                }
            }else if(direction==2){ //支出
                if(type==3){ //调减
                    remark="转出";
                }else if(type==4){ //欠桶
                    remark="转出";
                }else if(type==5){ //领料
                    remark="转出";
                }
            }
        }else if(orderType==2){
            if(direction==1){ //收入
                if(type==3){ //调增
                    remark="转入-水站负责人库存调增";
                }else if(type==4){ //还桶
                    remark="转入-会员还桶";
                }else if(type==5){ //领料
                    remark="转入-领料";
                }else if(type==6){ //回收空桶
                    remark="转入-回收空桶";
                }else if(type==7){ //会员退桶
                    remark="转入-会员退桶";
                }
            }else if(direction==2){ //支出
                if(type==3){ //调减
                    remark="转出-水站负责人库存调减";
                }else if(type==4){ //欠桶
                    remark="转出-会员欠桶";
                }else if(type==5){ //退料
                    remark="转出-退料";
                }else if(type==6){ //送水
                    remark="转出-送水";
                }else if(type==7){ //会员押桶
                    remark="转出-会员押桶";
                }
            }
        }else if(orderType==3){
            if(direction==1){ //收入

                if(type==4){ //欠桶
                    remark="转入-会员欠桶";
                }
            }else if(direction==2){ //支出
                if(type==4){ //还桶
                    remark="转出-会员还桶";
                }
            }

        }
        return remark;
    }
}
