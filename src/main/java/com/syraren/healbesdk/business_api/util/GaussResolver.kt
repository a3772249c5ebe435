/*
 * Fits a polynomial of degree pow to the points (xReal, yReal) by least squares and evaluates it
 * through fA. The constructor builds the normal equations and solves them once with lSolve, so
 * cVector holds the coefficients, lowest power first.
 */
package com.syraren.healbesdk.business_api.util

import kotlin.math.abs
import kotlin.math.pow

class GaussResolver(
    private val xReal: DoubleArray,
    private val yReal: DoubleArray,
    private val pow: Int
) {

    private val minV: Double
    private val cVector: DoubleArray

    init {
        if (xReal.size != yReal.size) throw ArithmeticException("Data arrays has different sizes")
        if (xReal.size < 3) throw ArithmeticException("Too short data set")

        minV = yReal.minOrNull() ?: 0.0
        // Entry [i][j] sums x^(i+j) and vector entry i sums x^i times y; since 0.0.pow(0) is 1.0,
        // entry [0][0] is the point count, so pow = 1 gives the system [[n, Σx], [Σx, Σx²]].
        val sumMatrix = Array(pow + 1) { i2 -> DoubleArray(pow + 1) { i4 -> sumPow(xReal, i2 + i4) { 1.0 } } }
        val sumVector = DoubleArray(pow + 1) { i1 -> sumPow(xReal, i1) { i -> yReal[i] } }
        cVector = lSolve(sumMatrix, sumVector)
    }

    fun fA(x: Double): Double {
        // Adds each coefficient times x raised to its index, e.g. coefficients [1, 2] give 1 + 2x.
        return sumPow(cVector, 1) { num -> x.pow(num) }
    }

    private fun sumPow(vector: DoubleArray, pow: Int, function: (index: Int) -> Double): Double {
        var result = 0.0
        for (iz in vector.indices) {
            result += vector[iz].pow(pow) * function(iz)
        }
        return result
    }

    /**
     * Gaussian elimination with partial pivoting, overwriting matrix and vector, then back
     * substitution from the last row up; a pivot of magnitude at most 1e-10 throws
     * ArithmeticException.
     */
    private fun lSolve(matrix: Array<DoubleArray>, vector: DoubleArray): DoubleArray {
        val size = vector.size
        for (i in 0 until size) {
            var maxRow = i
            for (j in i + 1 until size) {
                if (abs(matrix[j][i]) > abs(matrix[maxRow][i])) {
                    maxRow = j
                }
            }

            val temp = matrix[i]
            matrix[i] = matrix[maxRow]
            matrix[maxRow] = temp
            val tempVector = vector[i]
            vector[i] = vector[maxRow]
            vector[maxRow] = tempVector

            if (abs(matrix[i][i]) <= 1e-10) {
                throw ArithmeticException("Matrix is singular or nearly singular")
            }

            for (j in i + 1 until size) {
                val factor = matrix[j][i] / matrix[i][i]
                vector[j] -= factor * vector[i]
                for (k in i until size) {
                    matrix[j][k] -= factor * matrix[i][k]
                }
            }
        }

        val result = DoubleArray(size)
        for (i in size - 1 downTo 0) {
            var sum = 0.0
            for (j in i + 1 until size) {
                sum += matrix[i][j] * result[j]
            }
            result[i] = (vector[i] - sum) / matrix[i][i]
        }
        return result

    }

}
