/*
 * A marker interface with no members; it bounds the view type that presenters accept.
 */
package com.rentano.xiangxun.base

interface IBaseView {
}
